package com.seltavia.android.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.models.ChannelListResponse;
import com.seltavia.android.models.ChannelModel;
import com.seltavia.android.webservice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the live channel whose id comes in "channel_id", opened from the home player's fullscreen
 * button. The stream wants the channel token as the "token" request header, as on the home screen.
 */
public class ChannelHomeFragment extends Fragment {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private TextView tv_channel_name;
    private PlayerView player_view;
    private Button btn_fullscreen;
    private SimpleExoPlayer exoPlayer;
    private int channelId;
    private int playerHeight;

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
        tv_channel_name = view.findViewById(R.id.tv_channel_name);
        player_view = view.findViewById(R.id.player_view);
        btn_fullscreen = view.findViewById(R.id.btn_fullscreen);
        playerHeight = player_view.getLayoutParams().height;
        btn_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVideo();
            }
        });

        channelId = getArguments().getInt("channel_id");
        Log.d("CHANNEL", "channel " + channelId + " video " + getArguments().getString("video_id"));
        loadChannel();
    }

    private void loadChannel() {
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
        compositeDisposable.add(disposable);
    }

    private void render(ChannelListResponse response) {
        for (ChannelModel channelModel : response.getData()) {
            if (channelModel.getChannelId() == channelId) {
                tv_channel_name.setText(channelModel.getChannelName());
                generateToken(channelModel);
                return;
            }
        }
    }

    private void generateToken(ChannelModel channelModel) {
        Disposable disposable =
                ApiClient.createToken().getVideoToken(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getPublisher_id(), String.valueOf(SharedPreferenceUtility.getChannelId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> initializePlayer(channelModel, response.getData().trim()), this::handleError);
        compositeDisposable.add(disposable);
    }

    private void handleError(Throwable error) {
        Log.e("CHANNEL", "channel: " + error.getMessage());
    }

    private void initializePlayer(ChannelModel channelModel, String token) {
        HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // Every HTTP request of the stream carries the channel token as a header
        DataSource.Factory dataSourceFactory = () -> {
            HttpDataSource dataSource = httpDataSourceFactory.createDataSource();
            dataSource.setRequestProperty("token", token);
            return dataSource;
        };
        exoPlayer = new SimpleExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        player_view.setPlayer(exoPlayer);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(channelModel.getLiveLink()))
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    private void openFullScreenVideo() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreenLive = true;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        homeActivity.makeHomeNavigationBarGone();
        tv_channel_name.setVisibility(View.GONE);
        btn_fullscreen.setVisibility(View.GONE);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreenLive is set.
     */
    public void closeFullScreenVideo() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreenLive = false;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        homeActivity.makeHomeNavigationBarVisible();
        tv_channel_name.setVisibility(View.VISIBLE);
        btn_fullscreen.setVisibility(View.VISIBLE);
        setPlayerHeight(playerHeight);
    }

    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams params = player_view.getLayoutParams();
        params.height = height;
        player_view.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        if (((HomeActivity) getActivity()).isExoPlayerFullscreenLive) {
            closeFullScreenVideo();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
