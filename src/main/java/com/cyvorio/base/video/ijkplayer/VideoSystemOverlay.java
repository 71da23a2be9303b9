/*
 * Shows a volume or brightness indicator: an icon plus a progress bar, inflated into this layout,
 * hidden at first, made visible by each show call and removed again by hide.
 */
package com.cyvorio.base.video.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvorio.base.R;

public class VideoSystemOverlay extends FrameLayout {

    private ImageView mSystemImage;
    private ProgressBar mProgressBar;

    public enum SystemType {
        VOLUME, BRIGHTNESS
    }

    public VideoSystemOverlay(Context context) {
        super(context);
        initialize(context);
    }

    public VideoSystemOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_overlay_system, this);
        mSystemImage = (ImageView) findViewById(R.id.system_ui_image);
        mProgressBar = (ProgressBar) findViewById(R.id.system_ui_seek_bar);
        // Starts GONE so the overlay takes no layout space until the first adjustment is shown.
        hide();
    }

    public void show(SystemType type, int max, int cur) {
        if (type == SystemType.BRIGHTNESS) {
            mSystemImage.setImageResource(R.drawable.system_ui_brightness);
        } else if (type == SystemType.VOLUME) {
            // A current level of 0 picks the muted icon, for example max 15 with cur 0.
            mSystemImage.setImageResource(cur == 0 ? R.drawable.system_ui_no_volume : R.drawable.system_ui_volume);
        }
        // Max is set before progress because ProgressBar clamps progress to the max in force at
        // that moment.
        mProgressBar.setMax(max);
        mProgressBar.setProgress(cur);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
