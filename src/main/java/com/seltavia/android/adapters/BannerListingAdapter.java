/*
 * Binds featured banners by banner_name into item_banner rows, each half the passed width wide,
 * and passes taps to the listener as adapter positions.
 */
package com.seltavia.android.adapters;

import android.content.Context;

import com.seltavia.android.R;
import com.seltavia.android.models.FeaturedResponseModel;

/**
 * Featured banner carousel: two banners across the screen width.
 */
public class BannerListingAdapter extends ItemListAdapter<FeaturedResponseModel.FeaturedModel> {

    public interface BannerItemClickListener {
        void onBannerItemClicked(int position);
    }

    /** isHome is not used. */
    public BannerListingAdapter(Context context, boolean isHome, BannerItemClickListener listener, int width) {
        // Integer division: a width of 1081 gives 540-pixel rows. The method reference is bound
        // here, so a null listener fails at construction.
        super(R.layout.item_banner, width / 2, listener::onBannerItemClicked);
    }

    @Override
    String getTitle(FeaturedResponseModel.FeaturedModel item) {
        return item.getBanner_name();
    }
}
