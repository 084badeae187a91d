// Stand-in for the Skeleton library (com.ethanhua.skeleton), which is not served here: the entry
// point that binds a RecyclerView to a placeholder screen. Written from the app's calls.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
