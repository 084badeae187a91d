// Stand-in for Google's Cast framework (play-services-cast-framework) CastSession: a session with
// the device picked in the cast dialog and the media client of its receiver.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    /**
     * Never null here; Cast's returns null while the session is not connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
