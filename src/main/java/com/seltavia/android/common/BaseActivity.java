/*
 * Gives subclasses a blocking exit alert and a yes/no connectivity check.
 */
package com.seltavia.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.seltavia.android.R;

/**
 * Base of the app's main activity: an alert that closes the app, and the connectivity check.
 */
public class BaseActivity extends AppCompatActivity {

    protected void showAlertDialogAndExitApp(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_exit_app_button, (dialog, which) -> finishAffinity())
                .show();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the call yields null, which is reported as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
