/*
 * Shows a logout prompt without a title bar from dialog_logout; only Yes reaches the caller, after
 * the dialog is dismissed.
 */
package com.seltavia.android.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.seltavia.android.R;

/**
 * Asks whether to log out. Yes hands over to the listener, No just closes the dialog.
 */
public class LogoutDialogClass extends Dialog {

    public interface onLogoutClickListener {
        void onLogoutClicked();
    }

    public LogoutDialogClass(Activity activity, onLogoutClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        // Dismissing first means the dialog is already closing when onLogoutClicked runs.
        findViewById(R.id.btn_yes).setOnClickListener(v -> {
            dismiss();
            listener.onLogoutClicked();
        });
        // No only closes the dialog; the listener is not told.
        findViewById(R.id.btn_no).setOnClickListener(v -> dismiss());
    }
}
