/*
 * Show details screen. Once signed in, it fetches the show by the "show_id" argument, fills in
 * name and synopsis, and plays the show's stream with no extra headers. Whether playback starts
 * depends on playWhenReady, which the pause and resume calls and onPause change, so a pause
 * requested before the player exists still applies. Fullscreen state is kept in
 * HomeActivity.isExoPlayerFullscreenShow.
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
import com.seltavia.android.models.ShowDetailsModel;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A show's name, synopsis and stream. It stays on the back stack under the screens opened from
 * it: HomeActivity pauses its player through releasePlayerCall and resumes it through
 * resumePlayercall when it is on top again.
 */
public class ShowDetailsFragment extends PlayerScreenFragment {
    private TextView tv_show_name;
    private TextView tv_show_synopsis;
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
        super.onViewCreated(view, savedInstanceState);
        tv_show_name = view.findViewById(R.id.tv_show_name);
        tv_show_synopsis = view.findViewById(R.id.tv_show_synopsis);

        // A show opened from a notification comes without "show_name"; the details fill it in.
        tv_show_name.setText(getArguments().getString("show_name"));
        // Postponed until a session token exists, since the details request sends it.
        whenSignedIn(() -> {
            // getArguments() is read again inside the callback; the fragment must still carry its
            // arguments when the token arrives.
            Disposable disposable = ApiClient.create().getShowDetails(SeltaviaApplication.getAppToken(), getArguments().getString("show_id"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::render, this::handleError);
            compositeDisposable.add(disposable);
        });
    }

    private void render(ShowDetailsModel details) {
        tv_show_name.setText(details.getShow_name());
        tv_show_synopsis.setText(details.getSynopsis());
        // The stream needs no request headers, so the default media source factory is used.
        play(details.getStream_url(), null, playWhenReady);
    }

    private void handleError(Throwable error) {
        // Failures are only logged; the name from the arguments stays and no player is built.
        Log.e("SHOW", "show details: " + error.getMessage());
    }

    /**
     * Pauses the player; HomeActivity calls it before another screen covers this one.
     */
    public void releasePlayerCall() {
        playWhenReady = false;
        // Only the flag changes when no player exists yet; render applies it later.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Resumes the player; HomeActivity calls it when this screen is on top again.
     */
    public void resumePlayercall() {
        playWhenReady = true;
        // Resuming before the player exists makes render start playback as soon as it builds the
        // player.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Called by HomeActivity.onBackPressed while isExoPlayerFullscreenShow is set.
     */
    public void closeFullscreen() {
        setFullscreen(false);
    }

    @Override
    void setFullscreenFlag(HomeActivity homeActivity, boolean fullscreen) {
        homeActivity.isExoPlayerFullscreenShow = fullscreen;
    }

    @Override
    boolean isFullscreen(HomeActivity homeActivity) {
        return homeActivity.isExoPlayerFullscreenShow;
    }

    /**
     * The activity going to the background pauses the player; HomeActivity.onResume resumes it
     * when this screen is on top.
     */
    @Override
    public void onPause() {
        // Pausing also clears playWhenReady, so a player built after this point starts paused.
        releasePlayerCall();
        super.onPause();
    }
}
