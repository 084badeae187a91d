// Stand-in for Google's Cast framework (play-services-cast-framework) Session: the base of a session
// with a receiver, here only whether it is connected.
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected = false;

    public boolean isConnected() {
        return connected;
    }
}
