/*
 * Live player screen for a single channel. Once the view exists, it fetches the channel list and
 * finds the entry whose channel_id matches the argument. It then shows that channel's name,
 * requests a video token, and plays the channel's live link with the token attached to every HTTP
 * request. Both requests are added to the shared compositeDisposable, so the base class cancels
 * them in onDestroy. Fullscreen state is kept in HomeActivity.isExoPlayerFullscreenLive.
 */
package com.seltavia.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.models.ChannelListResponse;
import com.seltavia.android.models.ChannelModel;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the live channel whose id comes in "channel_id", opened from the home player's fullscreen
 * button. The stream wants the channel token as the "token" request header, as on the home screen.
 */
public class ChannelHomeFragment extends PlayerScreenFragment {
    /**
     * Filled by render with the matched channel's name; until then it keeps the layout's text.
     */
    private TextView tv_channel_name;
    /**
     * Read from the "channel_id" argument and used only to pick the entry out of the channel list.
     */
    private int channelId;

    public ChannelHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_channel_name = view.findViewById(R.id.tv_channel_name);
        // Arguments must be set before the fragment is shown; getArguments() returning null would
        // throw here.
        channelId = getArguments().getInt("channel_id");
        Log.d("CHANNEL", "channel " + channelId + " video " + getArguments().getString("video_id"));
        // Results arrive on the main thread, so render and handleError may touch views directly.
        Disposable disposable =
                ApiClient.create().getChannels(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::render, this::handleError);
        // Added so the request is cancelled if the fragment is destroyed first.
        compositeDisposable.add(disposable);
    }

    /**
     * Linear search with the first match winning: for data ids 3, 7, 7 and channelId 7, the second
     * entry is used. With no match, nothing is shown or played. A null data list would throw in
     * the loop.
     */
    private void render(ChannelListResponse response) {
        for (ChannelModel channelModel : response.getData()) {
            if (channelModel.getChannelId() == channelId) {
                tv_channel_name.setText(channelModel.getChannelName());
                generateToken(channelModel);
                return;
            }
        }
    }

    /**
     * Runs only after a channel matched, so the player is never built without a channel.
     */
    private void generateToken(ChannelModel channelModel) {
        Disposable disposable =
                ApiClient.createToken().getVideoToken(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getPublisher_id(), String.valueOf(SharedPreferenceUtility.getChannelId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> initializePlayer(channelModel, response.getData().trim()), this::handleError);
        compositeDisposable.add(disposable);
    }

    /**
     * Failures are only logged: the name stays unset and no player is built.
     */
    private void handleError(Throwable error) {
        Log.e("CHANNEL", "channel: " + error.getMessage());
    }

    private void initializePlayer(ChannelModel channelModel, String token) {
        // Cross-protocol redirects are allowed so an HTTP to HTTPS redirect, or the reverse, is
        // followed rather than failing.
        HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // Every HTTP request of the stream carries the channel token as a header
        DataSource.Factory dataSourceFactory = () -> {
            HttpDataSource dataSource = httpDataSourceFactory.createDataSource();
            dataSource.setRequestProperty("token", token);
            return dataSource;
        };
        // Plays at once: playWhenReady is true.
        play(channelModel.getLiveLink(), dataSourceFactory, true);
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreenLive is set.
     */
    public void closeFullScreenVideo() {
        setFullscreen(false);
    }

    @Override
    void setFullscreenFlag(HomeActivity homeActivity, boolean fullscreen) {
        // Stored on the activity so HomeActivity.onBackPressed can tell this screen is fullscreen.
        homeActivity.isExoPlayerFullscreenLive = fullscreen;
    }

    @Override
    boolean isFullscreen(HomeActivity homeActivity) {
        return homeActivity.isExoPlayerFullscreenLive;
    }
}
