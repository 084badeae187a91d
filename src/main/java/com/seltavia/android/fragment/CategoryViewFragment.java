/*
 * Category screen: title screen_category, and it leaves the progress dialog alone.
 */
package com.seltavia.android.fragment;

import com.seltavia.android.R;

/** One category; shows the Bundle it was given. */
public class CategoryViewFragment extends ScreenFragment {

    public CategoryViewFragment() {
        super(R.string.screen_category, false);
    }
}
