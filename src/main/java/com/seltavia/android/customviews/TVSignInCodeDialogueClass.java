/*
 * Shows dialog_tv_sign_in_code without a title bar; its close button only dismisses it.
 */
package com.seltavia.android.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.seltavia.android.R;

/**
 * Tells the user to enter their sign-in code on the TV, with a close button.
 */
public class TVSignInCodeDialogueClass extends Dialog {

    public TVSignInCodeDialogueClass(Activity activity) {
        super(activity);
        // Must come before setContentView, which the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tv_sign_in_code);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}
