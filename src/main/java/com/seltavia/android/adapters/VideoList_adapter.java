/*
 * Binds ShowModel items by show name into item_video rows a third of the passed width wide, and
 * reports taps as adapter positions.
 */
package com.seltavia.android.adapters;

import android.content.Context;

import com.seltavia.android.R;
import com.seltavia.android.models.ShowModel;

/**
 * New releases: show posters, three across the screen width.
 */
public class VideoList_adapter extends ItemListAdapter<ShowModel> {

    public interface itemClickListener {
        void onItemClicked(int position);
    }

    /** isGrid and isHome are not used. */
    public VideoList_adapter(Context context, itemClickListener listener, boolean isGrid, boolean isHome, int width) {
        // A 1080-pixel width gives 360-pixel rows, so three rows fill the screen.
        super(R.layout.item_video, width / 3, listener::onItemClicked);
    }

    @Override
    String getTitle(ShowModel item) {
        return item.getShowName();
    }
}
