/*
 * Binds communities by community_name into item_community rows half the passed width wide, and
 * passes taps on as adapter positions.
 */
package com.seltavia.android.adapters;

import android.content.Context;

import com.seltavia.android.R;
import com.seltavia.android.models.CommunityResponseModel;

/**
 * Community carousel: two communities across the screen width.
 */
public class CommunityListingAdapter extends ItemListAdapter<CommunityResponseModel.CommunityModel> {

    public interface CommunityItemClickListener {
        void onCommunityItemClicked(int position);
    }

    /** isHome is not used. */
    public CommunityListingAdapter(Context context, boolean isHome, CommunityItemClickListener listener, int width) {
        // A width of 720 gives 360-pixel rows; an odd width loses a pixel to integer division. A
        // null listener fails here.
        super(R.layout.item_community, width / 2, listener::onCommunityItemClicked);
    }

    @Override
    String getTitle(CommunityResponseModel.CommunityModel item) {
        return item.getCommunity_name();
    }
}
