/*
 * Builds the home screen's category rows. Each bound row gets the category name and a fresh
 * ShowList_adapter filled with that category's shows, laid out horizontally. A tap in a nested
 * list is mapped back to that row's ShowModel, turned into a Bundle and handed to the hosting
 * HomeActivity.
 */
package com.seltavia.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavia.android.HomeActivity;
import com.seltavia.android.R;
import com.seltavia.android.customviews.TypefacedTextViewBold;
import com.seltavia.android.models.CategoryWiseShowModel;
import com.seltavia.android.models.ShowModel;

import java.util.List;

/**
 * One row per category: its name over a horizontal list of its shows. A tap on a show opens its
 * details; context must be the HomeActivity.
 */
public class CategoriesHomeListAdapter extends RecyclerView.Adapter<CategoriesHomeListAdapter.CategoryHolder> {

    /**
     * The caller's list, kept by reference rather than copied.
     */
    private final List<CategoryWiseShowModel> list;
    private final Context context;
    /**
     * Passed down to every nested adapter, which gives each poster a third of it.
     */
    private final int width;

    /** isHome is not used. */
    public CategoriesHomeListAdapter(List<CategoryWiseShowModel> list, Context context, boolean isHome, int width) {
        this.list = list;
        this.context = context;
        this.width = width;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_home, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        CategoryWiseShowModel category = list.get(position);
        holder.tv_category_name.setText(category.getCategory_name());
        List<ShowModel> shows = category.getShows();
        // A new nested adapter is made on every bind, so a recycled row never keeps the previous
        // category's shows. The lambda captures this category's list, so a tap position indexes
        // the right shows.
        ShowList_adapter showsAdapter = new ShowList_adapter(context, showPosition -> openShow(shows.get(showPosition)), false, width);
        showsAdapter.addAll(shows);
        holder.rv_category_shows.setAdapter(showsAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The cast assumes context is a HomeActivity; any other context throws ClassCastException on
     * the first show tap.
     */
    private void openShow(ShowModel show) {
        Bundle bundle = new Bundle();
        bundle.putString("show_id", show.getShowId());
        bundle.putString("show_name", show.getShowName());
        ((HomeActivity) context).loadShowDetailsFragment(bundle, false);
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {

        final TypefacedTextViewBold tv_category_name;
        final RecyclerView rv_category_shows;

        CategoryHolder(View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            rv_category_shows = itemView.findViewById(R.id.rv_category_shows);
            // Set once per holder, since holders are reused across binds and only the adapter is
            // swapped.
            rv_category_shows.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
