/*
 * Search screen: title screen_search; hides the progress dialog once its view exists.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** Search tab; its Bundle holds "search_type". Opened with the progress dialog. */
public class SearchFragment extends ScreenFragment {

    public SearchFragment() {
        super(R.string.screen_search, true);
    }
}
