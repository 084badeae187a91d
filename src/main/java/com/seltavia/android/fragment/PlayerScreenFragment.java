/*
 * Shared base for the player screens. onViewCreated finds player_view and its layout height;
 * play() then builds the ExoPlayer for an HLS URL, and setFullscreen() switches the activity
 * between landscape fullscreen and the normal layout. Subclasses supply only where their
 * fullscreen flag lives on HomeActivity. Network calls made by the base or by subclasses go into
 * compositeDisposable. onDestroy leaves fullscreen, releases the player and disposes every pending
 * call.
 */
package com.seltavia.android.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * What the three player screens share: the player and its fullscreen button. HomeActivity keeps a
 * fullscreen flag for each screen, so that back leaves fullscreen before it leaves the screen.
 */
abstract class PlayerScreenFragment extends Fragment {
    /**
     * Shared with subclasses; disposed once in onDestroy, after which calls added to it are
     * disposed immediately.
     */
    final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Null until play() runs, so every user checks for null first.
     */
    SimpleExoPlayer exoPlayer;
    private PlayerView player_view;
    /**
     * The height from the layout, in pixels or a LayoutParams constant, read once so leaving
     * fullscreen can restore it.
     */
    private int playerHeight;

    abstract void setFullscreenFlag(HomeActivity homeActivity, boolean fullscreen);

    abstract boolean isFullscreen(HomeActivity homeActivity);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        player_view = view.findViewById(R.id.player_view);
        // Read before any fullscreen change, so this is always the layout's own height.
        playerHeight = player_view.getLayoutParams().height;
        view.findViewById(R.id.btn_fullscreen).setOnClickListener(v -> setFullscreen(true));
    }

    /**
     * Runs load once the app has its session token: a screen opened from a notification comes
     * before HomeActivity's token request has answered.
     */
    void whenSignedIn(Runnable load) {
        // A non-empty stored token means a session already exists, so load runs at once, on the
        // calling thread.
        if (!SeltaviaApplication.getAppToken().isEmpty()) {
            load.run();
            return;
        }
        // Without a token, a session token is fetched first; load runs on the main thread after it
        // is stored.
        Disposable disposable = ApiClient.create().getSessionToken(SharedPreferenceUtility.getAppKey(), SharedPreferenceUtility.getBundleID(),
                        SharedPreferenceUtility.getFcmToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                        SharedPreferenceUtility.getPublisher_id(), "android-phone", SharedPreferenceUtility.getAdvertisingId(),
                        SharedPreferenceUtility.getIpAddress(), String.valueOf(SharedPreferenceUtility.getChannelId()), "1.3.2",
                        SharedPreferenceUtility.getUserAgent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    SeltaviaApplication.setAppToken(model.getToken());
                    load.run();
                }, error -> Log.e("getSessionToken", error.getLocalizedMessage()));
        compositeDisposable.add(disposable);
    }

    /**
     * Plays an HLS stream; dataSourceFactory is null where the stream needs no request headers.
     */
    void play(String url, @Nullable DataSource.Factory dataSourceFactory, boolean playWhenReady) {
        // A new player is built on every call; calling play twice leaves exoPlayer pointing only
        // at the newer one.
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(requireContext());
        if (dataSourceFactory != null) {
            // The given factory is used for every request of the stream, playlists and segments
            // alike.
            builder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        }
        exoPlayer = builder.build();
        player_view.setPlayer(exoPlayer);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
        exoPlayer.setMediaItem(mediaItem);
        // prepare starts loading; with playWhenReady false the player buffers but stays paused.
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Fullscreen: landscape, no navigation bar, and the player alone on the screen.
     */
    void setFullscreen(boolean fullscreen) {
        // Needs the fragment to be attached to a HomeActivity; any other host fails the cast.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The flag is set before the layout changes, so HomeActivity sees the new state straight
        // away.
        setFullscreenFlag(homeActivity, fullscreen);
        homeActivity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullscreen) {
            homeActivity.makeHomeNavigationBarGone();
        } else {
            homeActivity.makeHomeNavigationBarVisible();
        }
        // Every sibling of the player in its parent is hidden or shown, so other children in that
        // parent must not rely on keeping their own visibility across a toggle.
        ViewGroup screen = (ViewGroup) player_view.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) != player_view) {
                screen.getChildAt(i).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            }
        }
        ViewGroup.LayoutParams params = player_view.getLayoutParams();
        // For example, a layout height of 600 px becomes MATCH_PARENT (-1) in fullscreen and 600
        // px again afterwards.
        params.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
        // Setting the params again triggers a new layout with the changed height.
        player_view.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        // Leaving fullscreen here restores portrait, the navigation bar and the activity's flag
        // before this screen goes.
        if (isFullscreen((HomeActivity) getActivity())) {
            setFullscreen(false);
        }
        if (exoPlayer != null) {
            // Null when play() never ran, for example when the details request failed.
            exoPlayer.release();
        }
        // Disposed after the player is released, so a late response cannot reach play() through a
        // cancelled subscription.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
