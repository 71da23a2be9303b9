/*
 * Shows video items as a three-column grid of square CustomVideoView tiles, each given its
 * thumbnail and a formatted duration, and reports taps with the whole ImageItem list and the
 * tapped index. setVideoUrls clears the old views, skips rebuilding when the list's hashCode is
 * unchanged, and builds the grid in a posted runnable that sizes the tiles from getWidth() at run
 * time. Unlike the image layout, this one builds a tile for every item in the list.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.ImageItem;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈视频项
 */
public class FriendsCircleVideoLayout extends FrameLayout {

    private int rowCount;
    private int itemWidth;
    private int columnCount = 3;

    private OnVideoClicklistener onVideoClicklistener;

    private int hashCode;

    public FriendsCircleVideoLayout(Context context) {
        this(context, null);
    }

    public FriendsCircleVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsCircleVideoLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoUrls(final ArrayList<ImageItem> videoUrls) {
        // A null or empty list clears the views and resets the remembered hash, so a later
        // non-empty list is rebuilt.
        if (videoUrls == null || videoUrls.size() == 0) {
            removeAllViews();
            hashCode = 0;
            return;
        }
        if (hashCode == videoUrls.hashCode()) {
            return;
        }
        removeAllViews();
        hashCode = videoUrls.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                rowCount = 1;
                GridLayout gridLayout = new GridLayout(getContext());
                int count = videoUrls.size();
                for (int i = 0; i < count; i++) {
                    CustomVideoView videoView = new CustomVideoView(getContext());
                    // Each tile gets the item's thumbnail and its videoLength formatted as a
                    // duration string.
                    videoView.setData(videoUrls.get(i).thumbnail, getVideoDuration(videoUrls.get(i).videoLength));
                    final int position = i;
                    videoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onVideoClicklistener != null) {
                                // The full list is passed, so the listener can use position to
                                // pick any video in it.
                                onVideoClicklistener.onClick(videoUrls, position);
                            }
                        }
                    });
                    // Item i goes to row i / 3, column i % 3; for example, i = 4 lands in row 1,
                    // column 1 and gets both 8 dp margins.
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // At 1080 px wide and density 3, each tile is (1080 - 72) / 3 = 336 px square.
                    params.width = (getWidth()-UIUtils.dip2px(24))/3;
                    params.height = params.width;
                    int row = i / columnCount;
                    if (i%columnCount != 0) {
                        params.leftMargin = UIUtils.dip2px(8);
                    }
                    if (row != 0) {
                        params.topMargin = UIUtils.dip2px(8);
                    }
                    videoView.setLayoutParams(params);

                    gridLayout.addView(videoView);
                }
                addView(gridLayout);
            }
        });

    }

    /**
     * videoLength is narrowed to an int before being handed to DateUtil.formatCostTime1 for
     * formatting.
     */
    private String getVideoDuration(long videoLength) {
        int seconds = (int) videoLength;
        return DateUtil.formatCostTime1(seconds);
    }

    public void setOnVideoClicklistener(OnVideoClicklistener onVideoClicklistener) {
        this.onVideoClicklistener = onVideoClicklistener;
    }

    public interface OnVideoClicklistener {
        public void onClick(List<ImageItem> paths, int position);
    }
}
