/*
 * Base for a guide overlay component: it holds a target view and a weak link to its builder, and
 * returns no view and zero placement values unless a subclass overrides them.
 */
package com.cyvorio.rc.commons.widgets.guide;

import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

abstract public class GuideComponent implements IGuideComponent{
    public View mTargetView;
    /**
     * Held weakly so the component does not keep the builder alive.
     */
    private WeakReference<GuideBuilder> mBuilder;

    @Override
    public View getTargetView() {
        return mTargetView;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getAnchor() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public void setBulder(GuideBuilder builder){
        this.mBuilder = new WeakReference<GuideBuilder>(builder);
    }
    /**
     * Returns this so setup calls can be chained.
     */
    public GuideComponent setTargetView(View targetView) {
        mTargetView = targetView;
        return this;
    }


    public void dismiss(){
        // Does nothing if setBulder was never called or the builder has been collected.
        if(mBuilder != null){
            GuideBuilder builder = mBuilder.get();
            if(builder != null){
                builder.dismiss();
            }
        }
    }
}
