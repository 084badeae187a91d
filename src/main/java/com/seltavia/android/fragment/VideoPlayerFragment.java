/*
 * Video-on-demand player screen. Once the view exists, it shows the logo toolbar and registers
 * itself for cast state, saves the "video_details" id, and fetches the video's details after
 * sign-in. render then hides the progress dialog, plays the video locally, and hands the media to
 * HomeActivity, which also loads it on the cast device if one is connected. Cast callbacks pause
 * and resume the local player. Fullscreen state is kept in HomeActivity.isExoPlayerFullscreen.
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

import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.models.VideoDetailsModel;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays one video on demand, the one whose id comes in "video_details". HomeActivity shows its
 * progress dialog when it opens this screen; the dialog is hidden once the details answer. The
 * screen shows the toolbar with the cast button and hears cast state changes: while casting, the
 * phone's player pauses.
 */
public class VideoPlayerFragment extends PlayerScreenFragment implements HomeActivity.OnCastStateListener {
    /**
     * Filled by render with the video title.
     */
    private TextView tv_video_title;

    public VideoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_video_title = view.findViewById(R.id.tv_video_title);
        ((HomeActivity) getActivity()).makeLogoToolbarVisible();
        ((HomeActivity) getActivity()).setVisibilityOfCastIcon(this);

        // HomeActivity reads this id again after a paid upgrade to reopen the same video.
        int videoId = getArguments().getInt("video_details");
        // Stored before any request, so the id is saved even if the details call fails.
        SharedPreferenceUtility.setVideoId(videoId);
        whenSignedIn(() -> {
            // The id is captured in a local, so the callback does not read the arguments again.
            Disposable disposable = ApiClient.create().getVideoDetails(SeltaviaApplication.getAppToken(), videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::render, this::handleError);
            compositeDisposable.add(disposable);
        });
    }

    private void render(VideoDetailsModel details) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Hidden first, so the dialog goes away even if later steps fail.
        homeActivity.hideProgressDialog();
        tv_video_title.setText(details.getVideoTitle());
        // getVideoName is used as the stream URL for both the local and the remote player.
        play(details.getVideoName(), null, true);

        // setupMedia must come first: loadRemoteMedia sends the media it stored.
        homeActivity.setupMedia(details, details.getVideoName());
        // When a cast session is already active, the media is sent to it at once; later
        // connections report through onCastConnected.
        if (homeActivity.isCasting) {
            homeActivity.loadRemoteMedia();
        }
    }

    private void handleError(Throwable error) {
        Log.e("VIDEO", "video details: " + error.getMessage());
        ((HomeActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onCastConnected() {
        if (exoPlayer != null) {
            // Only the local player pauses; its position and media are kept for when casting
            // stops.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onCastDisconnected() {
        if (exoPlayer != null) {
            // Resumes locally when casting ends; with no player yet, nothing happens.
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreen is set.
     */
    public void closeFullScreenVideo() {
        setFullscreen(false);
    }

    @Override
    void setFullscreenFlag(HomeActivity homeActivity, boolean fullscreen) {
        // Stored on the activity so onBackPressed can leave fullscreen before leaving the screen.
        homeActivity.isExoPlayerFullscreen = fullscreen;
    }

    @Override
    boolean isFullscreen(HomeActivity homeActivity) {
        return homeActivity.isExoPlayerFullscreen;
    }
}
