/*
 * Builds a dialog without a title bar from dialog_custom_alert. It fills the title, the message
 * and both button labels from the arguments, and wires each button to dismiss the dialog and then
 * call its own listener.
 */
package com.seltavia.android.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.seltavia.android.R;

/**
 * An alert with a title, a message and two buttons labelled by the caller. Each button closes the
 * dialog and tells its listener: Ok onOkClick, Cancel onOkCancelClick.
 */
public class CustomAlertDialog extends Dialog {

    public interface OnSignUp {
        void onSignUpPositive();
    }

    public interface OnOkClick {
        void onOkClickNeutral();
    }

    public interface OnOkCancelClick {
        void onCancelClickNeutral();
    }

    /**
     * onSignUp, signUpLabel and tag are not used: the one caller passes null for them.
     */
    public CustomAlertDialog(Activity activity, String title, String message, String okLabel, String cancelLabel,
                             OnSignUp onSignUp, String signUpLabel, OnOkClick onOkClick,
                             OnOkCancelClick onOkCancelClick, String tag) {
        super(activity);
        // Requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        Button btnOk = findViewById(R.id.btn_ok);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setText(okLabel);
        btnCancel.setText(cancelLabel);
        // dismiss runs before the listener, so the dialog is already closing when the caller's
        // code runs.
        btnOk.setOnClickListener(v -> {
            dismiss();
            onOkClick.onOkClickNeutral();
        });
        // Same order as Ok: close first, then call onCancelClickNeutral.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            onOkCancelClick.onCancelClickNeutral();
        });
    }
}
