/*
 * Lists live programmes in item_live_schedule rows half the passed width wide, titled by
 * video_title with a time line beneath, and reports taps as adapter positions.
 */
package com.seltavia.android.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltavia.android.R;
import com.seltavia.android.models.LiveScheduleResponse;

/**
 * Live guide: each programme's title and its start and end times, two across the screen width.
 */
public class LiveScheduleInfoAdapter extends ItemListAdapter<LiveScheduleResponse.LiveScheduleModel> {

    public interface LiveScheduleClickListener {
        void onLiveScheduleItemClicked(int position);
    }

    public LiveScheduleInfoAdapter(Context context, int width, LiveScheduleClickListener listener) {
        super(R.layout.item_live_schedule, width / 2, listener::onLiveScheduleItemClicked);
    }

    @Override
    String getTitle(LiveScheduleResponse.LiveScheduleModel item) {
        return item.getVideo_title();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // super writes the title first. tv_item_time is looked up on every bind because ItemHolder
        // caches only the title view. A start of 10:00 and an end of 11:00 show as "10:00 -
        // 11:00".
        super.onBindViewHolder(holder, position);
        TextView tv_item_time = holder.itemView.findViewById(R.id.tv_item_time);
        tv_item_time.setText(getItem(position).getStart_time() + " - " + getItem(position).getEnd_time());
    }
}
