/*
 * Sign-in screen: title screen_sign_in; hides the progress dialog once its view exists.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** Subscription sign-in; shows the Bundle it was given. Opened with the progress dialog. */
public class SubscriptionLoginFragment extends ScreenFragment {

    public SubscriptionLoginFragment() {
        super(R.string.screen_sign_in, true);
    }
}
