/*
 * Base for the screens that only display their title and their argument Bundle. A subclass passes
 * its title resource and whether it should hide HomeActivity's progress dialog. onViewCreated
 * fills both text views from the shared fragment_screen layout and then, if asked, hides the
 * dialog.
 */
package com.seltavia.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;

import java.util.TreeSet;

/**
 * Base of the screens HomeActivity only opens: the screen's title and its Bundle's entries as
 * "key: value" lines. A screen that HomeActivity opens with showProgressDialog() hides the dialog
 * once its view is made.
 */
abstract class ScreenFragment extends Fragment {

    private final int titleRes;
    /**
     * True for screens that HomeActivity opens with the progress dialog showing.
     */
    private final boolean hidesProgressDialog;

    ScreenFragment(int titleRes, boolean hidesProgressDialog) {
        super(R.layout.fragment_screen);
        this.titleRes = titleRes;
        this.hidesProgressDialog = hidesProgressDialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_screen_title = view.findViewById(R.id.tv_screen_title);
        tv_screen_title.setText(titleRes);
        TextView tv_screen_details = view.findViewById(R.id.tv_screen_details);
        tv_screen_details.setText(describe(getArguments()));

        // The load…Fragment call showed the dialog right after committing this screen.
        if (hidesProgressDialog) {
            ((HomeActivity) requireActivity()).hideProgressDialog();
        }
    }

    // One "key: value" line per entry, keys in alphabetical order.
    private static String describe(Bundle bundle) {
        // A null Bundle gives an empty string, so the details view shows nothing.
        StringBuilder details = new StringBuilder();
        if (bundle != null) {
            // The TreeSet sorts the keys, so the order does not depend on the Bundle. For example,
            // {b=1, a=x} gives "a: x\nb: 1".
            for (String key : new TreeSet<>(bundle.keySet())) {
                // A newline goes only between entries, so there is none at the end.
                if (details.length() > 0) details.append('\n');
                details.append(key).append(": ").append(bundle.get(key));
            }
        }
        return details.toString();
    }
}
