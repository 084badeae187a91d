/*
 * Shows an exit prompt without a title bar from dialog_exit_app; only Yes reaches the caller.
 */
package com.seltavia.android.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.seltavia.android.R;

/**
 * Asks whether to leave the app. Yes hands over to the listener, No just closes the dialog.
 */
public class ExitAppDialogClass extends Dialog {

    public interface onExitPrompt {
        void onExitClicked();
    }

    public ExitAppDialogClass(Activity activity, onExitPrompt listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_app);
        // Dismisses before calling onExitClicked, so the dialog is closed first even if the
        // listener finishes the activity.
        findViewById(R.id.btn_yes).setOnClickListener(v -> {
            dismiss();
            listener.onExitClicked();
        });
        // No reports nothing to the caller.
        findViewById(R.id.btn_no).setOnClickListener(v -> dismiss());
    }
}
