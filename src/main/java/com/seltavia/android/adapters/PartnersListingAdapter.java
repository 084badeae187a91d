/*
 * Binds partners by partner_name into item_partner rows half the passed width wide; a tap reports
 * the row's adapter position to the listener.
 */
package com.seltavia.android.adapters;

import android.content.Context;

import com.seltavia.android.R;
import com.seltavia.android.models.PartnerResponseModel;

/**
 * Partner carousel: two partners across the screen width.
 */
public class PartnersListingAdapter extends ItemListAdapter<PartnerResponseModel.PartnerModel> {

    public interface PartnerItemClickListener {
        void onPartnerItemClicked(int position);
    }

    /** isHome is not used. */
    public PartnersListingAdapter(Context context, boolean isHome, PartnerItemClickListener listener, int width) {
        // For a 1080-pixel width each row is 540 pixels. The listener is dereferenced here, so a
        // null listener fails at construction.
        super(R.layout.item_partner, width / 2, listener::onPartnerItemClicked);
    }

    @Override
    String getTitle(PartnerResponseModel.PartnerModel item) {
        return item.getPartner_name();
    }
}
