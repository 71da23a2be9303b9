/*
 * Scroll listener that, after each scroll callback, checks both vertical edges and calls
 * onReachHead or onReachEnd, which are empty hooks for subclasses to override.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import androidx.recyclerview.widget.RecyclerView;

public class BoxScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(-1)){
            onReachHead(recyclerView);
        }
        // The two checks are independent, so a list too short to scroll fires both hooks on the
        // same callback.
        if(!recyclerView.canScrollVertically(1)){
            onReachEnd(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onReachEnd(RecyclerView recyclerView) {

    }

    public void onReachHead(RecyclerView recyclerView) {

    }
}
