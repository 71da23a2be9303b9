/*
 * Shows a video cover image with a duration label over it. The layout is inflated once at
 * construction and its two child views are kept. After that, setData loads the cover from a URL
 * and sets the duration text.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.ImageUtil;

public class CustomVideoView extends FrameLayout {

    private ImageView ivVideoCover;

    private TextView tvVideoDuration;

    public CustomVideoView(Context context) {
        super(context);
        initView();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as this FrameLayout's only child,
        // so the layout's own root sits inside this view.
        View view = View.inflate(getContext(), R.layout.layout_custom_video_view,null);
        ivVideoCover = view.findViewById(R.id.iv_video_cover);
        tvVideoDuration = view.findViewById(R.id.tv_video_time);
        addView(view);
    }

    public void setData(String url, String duration) {
        ImageUtil.loadImage(url,ivVideoCover, 10, 0xfff5f5f5, 0x01, R.color.black);
        tvVideoDuration.setText(duration);
    }
}
