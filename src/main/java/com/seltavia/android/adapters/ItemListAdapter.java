/*
 * Base for the home carousels. Subclasses supply a layout, a row width and a title per item; this
 * class inflates rows at that width, writes the titles and turns a row tap into the row's current
 * adapter position. addAll and clearAll do not notify the RecyclerView.
 */
package com.seltavia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the home lists: keeps the items in the order addAll gives, shows each as a row
 * of the given layout (tv_item_title over a placeholder image) of the given width, and reports a
 * tap on the row with its adapter position.
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    interface PositionListener {
        void onPositionClicked(int position);
    }

    /**
     * Owned here: addAll copies the elements in, so later changes to the caller's list do not
     * reach it.
     */
    private final List<T> list = new ArrayList<>();
    private final int layoutRes;
    private final int itemWidth;
    private final PositionListener listener;

    ItemListAdapter(int layoutRes, int itemWidth, PositionListener listener) {
        this.layoutRes = layoutRes;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    /** The text shown in tv_item_title. */
    abstract String getTitle(T item);

    public T getItem(int position) {
        return list.get(position);
    }

    public void clearAll() {
        list.clear();
    }

    public void addAll(List<T> data) {
        list.addAll(data);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        // Inflating with the parent but without attaching gives the view layout params to
        // overwrite, so every row is exactly itemWidth wide whatever the layout file says.
        view.getLayoutParams().width = itemWidth;
        ItemHolder holder = new ItemHolder(view);
        // The listener is attached once per holder and reads the position at tap time, so a
        // recycled or moved row reports the item it currently shows.
        view.setOnClickListener(v -> listener.onPositionClicked(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Only the title is rebound; subclasses that bind more call this first.
        holder.tv_item_title.setText(getTitle(list.get(position)));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        final TextView tv_item_title;

        ItemHolder(View itemView) {
            super(itemView);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
        }
    }
}
