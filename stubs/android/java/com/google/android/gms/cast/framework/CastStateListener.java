// Stand-in for Google's Cast framework (play-services-cast-framework) CastStateListener.
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int castState);
}
