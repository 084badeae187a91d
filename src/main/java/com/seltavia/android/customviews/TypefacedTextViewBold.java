/*
 * Forces the default bold typeface in both the code constructor and the layout-inflation
 * constructor.
 */
package com.seltavia.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the platform's bold typeface.
 */
public class TypefacedTextViewBold extends AppCompatTextView {

    public TypefacedTextViewBold(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TypefacedTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface the XML attributes applied.
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
