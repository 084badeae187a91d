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
import com.seltavia.android.models.ShowDetailsModel;
import com.seltavia.android.webservice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A show's name, synopsis and stream. It stays on the back stack under the screens opened from
 * it: HomeActivity pauses its player through releasePlayerCall and resumes it through
 * resumePlayercall when it is on top again.
 */
public class ShowDetailsFragment extends Fragment {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private TextView tv_show_name;
    private TextView tv_show_synopsis;
    private PlayerView player_view;
    private Button btn_fullscreen;
    private SimpleExoPlayer exoPlayer;
    private int playerHeight;
    /**
     * Kept apart from the player so a pause that comes before the details still holds once the
     * player is built.
     */
    private boolean playWhenReady = true;

    public ShowDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tv_show_name = view.findViewById(R.id.tv_show_name);
        tv_show_synopsis = view.findViewById(R.id.tv_show_synopsis);
        player_view = view.findViewById(R.id.player_view);
        btn_fullscreen = view.findViewById(R.id.btn_fullscreen);
        playerHeight = player_view.getLayoutParams().height;
        btn_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullscreen();
            }
        });

        // A show opened from a notification comes without "show_name"; the details fill it in.
        tv_show_name.setText(getArguments().getString("show_name"));
        loadShowDetails(getArguments().getString("show_id"));
    }

    private void loadShowDetails(String showId) {
        Disposable disposable = ApiClient.create().getShowDetails(SeltaviaApplication.getAppToken(), showId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, this::handleError);
        compositeDisposable.add(disposable);
    }

    private void render(ShowDetailsModel details) {
        tv_show_name.setText(details.getShow_name());
        tv_show_synopsis.setText(details.getSynopsis());

        exoPlayer = new SimpleExoPlayer.Builder(requireContext()).build();
        player_view.setPlayer(exoPlayer);
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(details.getStream_url()))
                .setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    private void handleError(Throwable error) {
        Log.e("SHOW", "show details: " + error.getMessage());
    }

    /**
     * Pauses the player; HomeActivity calls it before another screen covers this one.
     */
    public void releasePlayerCall() {
        playWhenReady = false;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Resumes the player; HomeActivity calls it when this screen is on top again.
     */
    public void resumePlayercall() {
        playWhenReady = true;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void openFullscreen() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreenShow = true;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        homeActivity.makeHomeNavigationBarGone();
        tv_show_name.setVisibility(View.GONE);
        tv_show_synopsis.setVisibility(View.GONE);
        btn_fullscreen.setVisibility(View.GONE);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreenShow is set.
     */
    public void closeFullscreen() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.isExoPlayerFullscreenShow = false;
        homeActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        homeActivity.makeHomeNavigationBarVisible();
        tv_show_name.setVisibility(View.VISIBLE);
        tv_show_synopsis.setVisibility(View.VISIBLE);
        btn_fullscreen.setVisibility(View.VISIBLE);
        setPlayerHeight(playerHeight);
    }

    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams params = player_view.getLayoutParams();
        params.height = height;
        player_view.setLayoutParams(params);
    }

    /**
     * The activity going to the background pauses the player; HomeActivity.onResume resumes it
     * when this screen is on top.
     */
    @Override
    public void onPause() {
        releasePlayerCall();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (((HomeActivity) getActivity()).isExoPlayerFullscreenShow) {
            closeFullscreen();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
