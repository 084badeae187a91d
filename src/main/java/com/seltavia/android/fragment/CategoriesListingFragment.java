/*
 * Categories screen: title screen_categories, and it hides the progress dialog once its view
 * exists.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** Categories tab; its Bundle holds "title". Opened with the progress dialog. */
public class CategoriesListingFragment extends ScreenFragment {

    public CategoriesListingFragment() {
        super(R.string.screen_categories, true);
    }
}
