/*
 * Shows a list of audio items as a single column of CustomAudioView rows, each as wide as the
 * layout minus 24 dp and 40 dp tall. setAudioUrls clears the old views, skips rebuilding when the
 * list's hashCode matches the last one shown, and builds the grid in a posted runnable, so
 * getWidth() is read when that runnable runs rather than during the call.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈音频项
 */
public class FriendsCircleAudioLayout extends FrameLayout {

    private int rowCount;
    private int itemWidth;
    private int columnCount = 1;

    private OnAudioListener onAudioClicklistener;

    private int hashCode;

    public FriendsCircleAudioLayout(Context context) {
        this(context, null);
    }

    public FriendsCircleAudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsCircleAudioLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioUrls(final ArrayList<ImageItem> audioUrls) {
        // A null or empty list clears the views and resets the remembered hash, so a later
        // non-empty list is rebuilt.
        if (audioUrls == null || audioUrls.size() == 0) {
            removeAllViews();
            hashCode = 0;
            return;
        }
        // An unchanged hash keeps the views already built and queues no new runnable.
        if (hashCode == audioUrls.hashCode()) {
            return;
        }
        removeAllViews();
        hashCode = audioUrls.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                rowCount = 1;
                GridLayout gridLayout = new GridLayout(getContext());
                int count = audioUrls.size();
                for (int i = 0; i < count; i++) {
                    CustomAudioView videoView = new CustomAudioView(getContext());
                    // videoLength is multiplied by 1000L, so the product is computed as a long
                    // before it is passed on.
                    videoView.setData(audioUrls.get(i).getPath(), audioUrls.get(i).videoLength * 1000L);
                    // With columnCount 1, i / 1 = i and i % 1 = 0, so item i sits in row i, column
                    // 0; the left margin is never applied, and every row after the first gets an 8
                    // dp top gap.
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // For example, at 1080 px wide and density 3 this is 1080 - 72 = 1008 px.
                    params.width = getWidth() - UIUtils.dip2px(24);
                    params.height = UIUtils.dip2px(40);
                    int row = i / columnCount;
                    if (i % columnCount != 0) {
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

    public void setOnAudioClicklistener(OnAudioListener onAudioClicklistener) {
        this.onAudioClicklistener = onAudioClicklistener;
    }

    private String getAudioLength(long audioLength) {
        return "";
    }

    public interface OnAudioListener {
        public void onClick(List<ImageItem> paths, int position);
    }
}
