// Stand-in for Google's Cast framework (play-services-cast-framework) RemoteMediaClient: plays the
// part of the receiver, keeping the media loaded on it and reporting its status to the callbacks.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteMediaClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The options are ignored and nothing goes to a receiver: the media counts as loaded at once
     * and only onStatusUpdated is posted, where Cast also reports metadata and later status
     * changes.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions mediaLoadOptions) {
        this.mediaInfo = mediaInfo;
        notifyStatusUpdated();
        return new DoneResult(mainHandler);
    }

    public PendingResult<MediaChannelResult> stop() {
        mediaInfo = null;
        notifyStatusUpdated();
        return new DoneResult(mainHandler);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    private void notifyStatusUpdated() {
        mainHandler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
    }

    public interface MediaChannelResult extends Result {
    }

    public abstract static class Callback {

        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    /**
     * The answer of a request the receiver has carried out: a success status, handed to the
     * result callback on the main thread.
     */
    private static class DoneResult extends PendingResult<MediaChannelResult> {
        private final Handler mainHandler;
        private final MediaChannelResult result = () -> Status.RESULT_SUCCESS;

        DoneResult(Handler mainHandler) {
            this.mainHandler = mainHandler;
        }

        /**
         * Returns at once, even on the main thread, where a Play services await throws.
         */
        @Override
        public MediaChannelResult await() {
            return result;
        }

        @Override
        public MediaChannelResult await(long time, TimeUnit unit) {
            return result;
        }

        // The request is already carried out, so there is nothing left to cancel.
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            mainHandler.post(() -> callback.onResult(result));
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
