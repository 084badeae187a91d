/*
 * A RecyclerView subclass that adds no behaviour, with three constructors that pass straight to
 * the parent's.
 */
package com.seltavia.android.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the home screen inflates for each of its lists.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor and hands over the XML attributes.
     */
    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
