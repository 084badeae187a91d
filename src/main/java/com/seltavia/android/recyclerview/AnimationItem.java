/*
 * Pairs a name with an animation resource id, both fixed at construction, and only the id can be
 * read back.
 */
package com.seltavia.android.recyclerview;

/**
 * A named layout animation (an R.anim resource whose root is a layoutAnimation).
 */
public class AnimationItem {

    private final String name;
    private final int resourceId;

    public AnimationItem(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
