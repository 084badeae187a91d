package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** The live channels (drawer row Live). Opened with the progress dialog. */
public class LiveListingFragment extends ScreenFragment {

    public LiveListingFragment() {
        super(R.string.screen_live, true);
    }
}
