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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.models.VideoDetailsModel;
import com.seltavia.android.webservice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays one video on demand, the one whose id comes in "video_details". HomeActivity shows its
 * progress dialog when it opens this screen; the dialog is hidden once the details answer. The
 * screen shows the toolbar with the cast button and hears cast state changes: while casting, the
 * phone's player pauses.
 */
public class VideoPlayerFragment extends Fragment implements HomeActivity.OnCastStateListener {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private TextView tv_video_title;
    private PlayerView player_view;
    private Button btn_fullscreen;
    private SimpleExoPlayer exoPlayer;
    private int playerHeight;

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
        tv_video_title = view.findViewById(R.id.tv_video_title);
        player_view = view.findViewById(R.id.player_view);
        btn_fullscreen = view.findViewById(R.id.btn_fullscreen);
        playerHeight = player_view.getLayoutParams().height;
        btn_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVideo();
            }
        });

        ((HomeActivity) getActivity()).makeLogoToolbarVisible();
        ((HomeActivity) getActivity()).setVisibilityOfCastIcon(this);

        // HomeActivity reads this id again after a paid upgrade to reopen the same video.
        int videoId = getArguments().getInt("video_details");
        SharedPreferenceUtility.setVideoId(videoId);
        loadVideoDetails(videoId);
    }

    private void loadVideoDetails(int videoId) {
        Disposable disposable = ApiClient.create().getVideoDetails(SeltaviaApplication.getAppToken(), videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, this::handleError);
        compositeDisposable.add(disposable);
    }

    private void render(VideoDetailsModel details) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.hideProgressDialog();
        tv_video_title.setText(details.getVideoTitle());

        exoPlayer = new SimpleExoPlayer.Builder(requireContext()).build();
        player_view.setPlayer(exoPlayer);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(details.getVideoName()))
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);

        // setupMedia must come first: loadRemoteMedia sends the media it stored.
        homeActivity.setupMedia(details, details.getVideoName());
        if (homeActivity.isCasting) {
            homeActivity.loadRemoteMedia();
        }
    }

    @Override
    public void onCastConnected() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onCastDisconnected() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void handleError(Throwable error) {
        Log.e("VIDEO", "video details: " + error.getMessage());
        ((HomeActivity) getActivity()).hideProgressDialog();
    }

    private void openFullScreenVideo() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreen = true;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        homeActivity.makeHomeNavigationBarGone();
        tv_video_title.setVisibility(View.GONE);
        btn_fullscreen.setVisibility(View.GONE);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreen is set.
     */
    public void closeFullScreenVideo() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreen = false;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        homeActivity.makeHomeNavigationBarVisible();
        tv_video_title.setVisibility(View.VISIBLE);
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
        if (((HomeActivity) getActivity()).isExoPlayerFullscreen) {
            closeFullScreenVideo();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
