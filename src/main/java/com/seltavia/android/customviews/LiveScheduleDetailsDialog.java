/*
 * Fills a dialog without a title bar from one LiveScheduleModel at construction; later changes to
 * the model do not update it.
 */
package com.seltavia.android.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.seltavia.android.R;
import com.seltavia.android.models.LiveScheduleResponse;

/**
 * One programme of the live schedule: its title, start and end times and description.
 */
public class LiveScheduleDetailsDialog extends Dialog {

    public LiveScheduleDetailsDialog(Context context, LiveScheduleResponse.LiveScheduleModel model) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before the findViewById calls below, which look inside that
        // layout.
        setContentView(R.layout.dialog_live_schedule_details);
        ((TextView) findViewById(R.id.tv_title)).setText(model.getVideo_title());
        ((TextView) findViewById(R.id.tv_time)).setText(model.getStart_time() + " - " + model.getEnd_time());
        ((TextView) findViewById(R.id.tv_description)).setText(model.getDescription());
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}
