/*
 * Gives channel rows a tap callback that carries only the position; the class itself has no state
 * or methods.
 */
package com.seltavia.android.adapters;

/**
 * Holds only the channel click interface that the home screen implements.
 */
public class ChannelListAdapter {

    public interface itemClickListener {
        void onChannelItemClicked(int position);
    }
}
