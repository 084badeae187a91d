package com.seltavia.android.cast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full-screen controls for the media playing on the cast receiver.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
