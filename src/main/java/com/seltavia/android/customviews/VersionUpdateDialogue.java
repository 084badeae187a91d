/*
 * Dialog with no title bar and two buttons: one closes it and opens a store page in whatever app
 * handles the view intent, the other only closes it.
 */
package com.seltavia.android.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.seltavia.android.R;

/**
 * Says a new version is available. Update opens the app's store page, Later closes the dialog.
 */
public class VersionUpdateDialogue extends Dialog {

    public VersionUpdateDialogue(Context context) {
        super(context);
        // The platform requires window features to be requested before setContentView adds the
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version_update);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            dismiss();
            // The store_page_url resource is followed directly by this app's package name and an
            // hl=en query parameter.
            String url = context.getString(R.string.store_page_url) + context.getPackageName() + "&hl=en";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.btn_later).setOnClickListener(v -> dismiss());
    }
}
