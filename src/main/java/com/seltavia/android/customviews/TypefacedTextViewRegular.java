/*
 * Subclass of AppCompatTextView whose two constructors both force the platform default typeface.
 */
package com.seltavia.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the platform's regular typeface.
 */
public class TypefacedTextViewRegular extends AppCompatTextView {

    public TypefacedTextViewRegular(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT);
    }

    public TypefacedTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces any typeface that the XML attributes applied during
        // construction.
        setTypeface(Typeface.DEFAULT);
    }
}
