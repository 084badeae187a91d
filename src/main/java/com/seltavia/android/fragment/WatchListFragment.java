/*
 * My List screen: title screen_my_list; hides the progress dialog once its view exists.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** My List tab and drawer row; its Bundle holds "pageContext". Opened with the progress dialog. */
public class WatchListFragment extends ScreenFragment {

    public WatchListFragment() {
        super(R.string.screen_my_list, true);
    }

    // HomeActivity selects the My List tab, or replaces this copy, only in the "My List" mode.
    public boolean checkIfWatchList() {
        // Literal first, so a missing "pageContext" yields false; requireArguments throws if no
        // Bundle was set.
        return "My List".equals(requireArguments().getString("pageContext"));
    }
}
