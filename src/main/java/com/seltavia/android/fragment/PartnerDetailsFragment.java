package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** A partner; its Bundle holds "partner_details" (the partner id). */
public class PartnerDetailsFragment extends ScreenFragment {

    public PartnerDetailsFragment() {
        super(R.string.screen_partner, false);
    }
}
