/*
 * Shows the about-us layout with no title bar; the close button dismisses it.
 */
package com.seltavia.android.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.seltavia.android.R;

/**
 * The about-us text and a close button.
 */
public class AboutUsDialogClass extends Dialog {

    public AboutUsDialogClass(Activity activity) {
        super(activity);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about_us);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}
