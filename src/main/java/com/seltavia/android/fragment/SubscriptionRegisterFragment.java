/*
 * Register screen: title screen_register; hides the progress dialog once its view exists.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** Subscription registration; shows the Bundle it was given. Opened with the progress dialog. */
public class SubscriptionRegisterFragment extends ScreenFragment {

    public SubscriptionRegisterFragment() {
        super(R.string.screen_register, true);
    }
}
