/*
 * Bottom sheet that runs a caller-supplied callback when its Install button is pressed and closes
 * on either button. The callback lives only in a field, so it exists only on an instance built
 * with the three-argument constructor.
 */
package com.seltavia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.seltavia.android.R;

/** Asks to add the channel to the Roku: Install runs the listener, Not now only closes. */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    public interface SuccessButtonClickListener {
        void onSuccess();
    }

    /**
     * Set only by the three-argument constructor, so it is null on any instance the empty
     * constructor made.
     */
    private SuccessButtonClickListener listener;

    // FragmentManager uses this one when it restores the sheet; Install then only closes it.
    public BottomSheetFragment() {
    }

    public BottomSheetFragment(Context context, boolean isCancelable, SuccessButtonClickListener listener) {
        this.listener = listener;
        // With false, a tap outside or back does not close the sheet; only the two buttons do.
        setCancelable(isCancelable);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_install).setOnClickListener(v -> {
            // The callback runs before dismiss, while the sheet is still attached.
            if (listener != null) listener.onSuccess();
            dismiss();
        });
        view.findViewById(R.id.btn_not_now).setOnClickListener(v -> dismiss());
    }
}
