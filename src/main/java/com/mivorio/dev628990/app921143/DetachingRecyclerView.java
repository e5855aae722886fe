/*
 * Clears its adapter whenever it leaves the window, so views and adapter links don't outlive the
 * screen; the constructors only pass through to the base class.
 */
package com.mivorio.dev628990.app921143;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view that fully detaches from its adapter when detached from window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the current child views. The adapter stays null after a later
        // reattach, so callers must set it again.
        swapAdapter(null, true);
    }
}
