package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** A community; its Bundle holds "community_details" (the community id). */
public class CommunityDetailsFragment extends ScreenFragment {

    public CommunityDetailsFragment() {
        super(R.string.screen_community, false);
    }
}
