/*
 * Binds ShowModel items by show name into item_show rows a third of the passed width wide, and
 * reports taps as adapter positions.
 */
package com.seltavia.android.adapters;

import android.content.Context;

import com.seltavia.android.R;
import com.seltavia.android.models.ShowModel;

/**
 * Show posters (free shows, and each category's shows), three across the screen width.
 */
public class ShowList_adapter extends ItemListAdapter<ShowModel> {

    public interface itemClickListener {
        void onShowsItemClicked(int position);
    }

    /** isGrid is not used. */
    public ShowList_adapter(Context context, itemClickListener listener, boolean isGrid, int width) {
        // Integer division: 1080 gives 360-pixel rows, and 1081 still gives 360.
        super(R.layout.item_show, width / 3, listener::onShowsItemClicked);
    }

    @Override
    String getTitle(ShowModel item) {
        return item.getShowName();
    }
}
