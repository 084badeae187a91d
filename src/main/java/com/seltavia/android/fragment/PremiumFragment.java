/*
 * Premium screen: title screen_premium, no progress-dialog handling.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** Premium (drawer row Premium). */
public class PremiumFragment extends ScreenFragment {

    public PremiumFragment() {
        super(R.string.screen_premium, false);
    }
}
