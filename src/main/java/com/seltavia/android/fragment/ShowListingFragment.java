/*
 * Show list screen: title screen_shows, no progress-dialog handling.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** A list of shows; its Bundle holds "title" ("newRelease" or "watchFree"). */
public class ShowListingFragment extends ScreenFragment {

    public ShowListingFragment() {
        super(R.string.screen_shows, false);
    }
}
