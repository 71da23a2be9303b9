/*
 * Lays out up to maxImageCount image URLs as a three-column grid of square, center-cropped
 * thumbnails and reports taps with the whole URL list and the tapped index. setImageUrls clears
 * the old views, skips rebuilding when the list's hashCode matches the last one shown, and builds
 * the grid in a posted runnable. That runnable reads getWidth(), maxImageCount and mIsShowCorrect
 * at the moment it runs. In correct mode each image is wrapped in a FrameLayout with a "点击批改"
 * badge at its top right.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.ImageUtil;

import java.util.List;

/**
 * 朋友圈图片项
 */
public class FriendsCircleImageLayout extends FrameLayout {

    //图片列数
    private int columnCount = 3;
    private int rowCount;
    private int itemWidth;
    //允许最大显示图片数
    private int maxImageCount = 9;
    //批改模式，图片右上角显示“点击批改”按钮
    private boolean mIsShowCorrect;

    private OnPictureClicklistener onPictureClicklistener;

    private int hashCode;

    public FriendsCircleImageLayout(Context context) {
        this(context, null);
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsCircleImageLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only when the posted build runs; setting it again for the same list has no effect,
     * because the hash check skips the rebuild.
     */
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public void setImageUrls(final List<String> imageUrls) {
        // A null or empty list clears the views and resets the remembered hash, so a later
        // non-empty list is rebuilt.
        if (imageUrls == null || imageUrls.size() == 0) {
            removeAllViews();
            hashCode = 0;
            return;
        }
        if (hashCode == imageUrls.hashCode()) {
            return;
        }
        removeAllViews();

        hashCode = imageUrls.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                columnCount = 3;
                GridLayout gridLayout = new GridLayout(getContext());
                // With 12 URLs and the default of 9, nine tiles are built; pics still holds all 12
                // URLs, so reported positions are 0 to 8 of the full list.
                int count = Math.min(imageUrls.size(), maxImageCount);
                for (int i = 0; i < count; i++) {
                    ImageView imageView = new ImageView(getContext());
                    final int position = i;
                    final List<String> pics = imageUrls;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onPictureClicklistener != null) {
                                onPictureClicklistener.onClick(pics, position);
                            }
                        }
                    });

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Item i goes to row i / 3, column i % 3; for example, i = 4 lands in row 1,
                    // column 1 and gets both 8 dp margins.
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // At 1080 px wide and density 3, each tile is (1080 - 72) / 3 = 336 px; three
                    // tiles and two 24 px left margins fill 1056 px.
                    params.width = (getWidth() - UIUtils.dip2px(24))/3;
                    params.height = params.width;
                    int row = i / columnCount;
                    if (i%columnCount != 0) {
                        params.leftMargin = UIUtils.dip2px(8);
                    }
                    if (row != 0) {
                        params.topMargin = UIUtils.dip2px(8);
                    }
                    imageView.setLayoutParams(params);
                    ImageUtil.loadImage(imageUrls.get(i), 10, imageView, 0);

                    // The wrapper frame takes over the grid cell's params, and the image is reset
                    // to fill the frame.
                    if (mIsShowCorrect) {
                        FrameLayout frameLayout = new FrameLayout(getContext());
                        frameLayout.setLayoutParams(params);

                        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        frameLayout.addView(imageView);

                        // The badge TextView has no listener, so taps on it fall through to the
                        // frame's listener, while taps on the image reach the image's own
                        // listener; both report the same index.
                        TextView correctButton = new TextView(getContext());
                        correctButton.setBackgroundResource(R.drawable.bg_corner_left_11_ff6c6c);
                        correctButton.setTextColor(Color.WHITE);
                        correctButton.setTextSize(12f);
                        correctButton.setText("点击批改");
                        LayoutParams flParams = new FrameLayout.LayoutParams(
                                UIUtils.dip2px(58), UIUtils.dip2px(21));
                        // The badge sits 10 dp below the tile's top edge, against the right side.
                        flParams.setMargins(0, UIUtils.dip2px(10), 0, 0);
                        flParams.gravity = Gravity.RIGHT;
                        correctButton.setLayoutParams(flParams);
                        correctButton.setGravity(Gravity.CENTER);

                        frameLayout.addView(correctButton);

                        final int correctPosition = i;
                        frameLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onPictureClicklistener != null) {
                                    onPictureClicklistener.onClick(pics, correctPosition);
                                }
                            }
                        });

                        gridLayout.addView(frameLayout);
                    } else {
                        gridLayout.addView(imageView);
                    }
                }
                addView(gridLayout);
            }
        });

    }

    /**
     * Read only when the posted build runs, so it must be set before setImageUrls; changing it
     * later for the same list does not rebuild.
     */
    public void setIsShowCorrect(boolean isShowCorrect) {
        mIsShowCorrect = isShowCorrect;
    }

    public void setOnPictureClicklistener(OnPictureClicklistener onPictureClicklistener) {
        this.onPictureClicklistener = onPictureClicklistener;
    }

    public interface OnPictureClicklistener {
        public void onClick(List<String> paths, int position);
    }
}
