/*
 * Adapts a mixed list of picked images and videos to a RecyclerView of fixed-width thumbnail
 * tiles. The constructor and update walk the list once, writing each item's submitIndex and
 * sorting it into the image or video sublist, and keep the list itself for binding.
 * onBindViewHolder loads a rounded thumbnail (the thumbnail for videos, the path for images),
 * shows a length overlay on videos, and forwards taps to OnImgItemClickListener. Row changes are
 * left to the caller, who passes a new list through update.
 */
package com.cyvorio.fs.widgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSRoundedBitmapDisplayer;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.shortvideo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FSSelectImageAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, not a copy; its items have submitIndex overwritten with their
     * positions.
     */
    private List<FSImageItem> mImagesAndVideos;
    /**
     * Filled from the list by changeSubmitIndex and cleared only by update, so the constructor
     * relies on these starting empty.
     */
    private List<FSImageItem> mImages = new ArrayList<>();
    private List<FSImageItem> mVideos = new ArrayList<>();
    private Context mContext;
    /**
     * Tile width in pixels, set once in the constructor and applied to each holder's fl_content.
     */
    public int mItemWidth;
    private final int TYPE_IMG = 1;
    private final int TYPE_EMPTY = 2;
    private OnImgItemClickListener mOnImgItemClickListener;

    /**
     * The context is cast to Activity to read the window width, so any other Context throws
     * ClassCastException.
     */
    public FSSelectImageAndVideoAdapter(Context context, List<FSImageItem> data) {
        mContext = context;
        changeSubmitIndex(data);
        // Four tiles per row after 65dp of padding. For example, if the window is 1080 wide and
        // dip2px(65) returns 195, each tile is (1080 - 195) / 4 = 221.
        mItemWidth = (UIUtils.getWindowWidth((Activity) mContext) - UIUtils.dip2px(65)) / 4;
    }

    /**
     * The sublists are cleared first because changeSubmitIndex only appends; without this, items
     * would be counted twice after each update.
     */
    public void update(List<FSImageItem> data) {
        mImages.clear();
        mVideos.clear();
        changeSubmitIndex(data);
        notifyDataSetChanged();
    }

    /**
     * A null list throws at data.size(). The submitIndex written here is the item's position in
     * the combined list, not in its sublist.
     */
    private void changeSubmitIndex(List<FSImageItem> data) {
        for (int i = 0; i < data.size(); i++) {
            FSImageItem item = data.get(i);
            data.get(i).submitIndex = i;
            // Only type 0 counts as an image; every other type goes to the video sublist.
            if (item.type == 0) {
                mImages.add(item);
            } else {
                mVideos.add(item);
            }
        }
        mImagesAndVideos = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FSImageItem item = mImagesAndVideos.get(position);
        if (holder instanceof ImgHolder) {
            ImgHolder imgHolder = (ImgHolder) holder;
            // Type 1 tiles show the thumbnail field; all other types show the item path itself.
            if (item.type == 1) {
                if (item.thumbnail != null && item.thumbnail.startsWith("http")) {
                    ImageFetcher.getImageFetcher().loadImage(item.thumbnail, new FSRoundedBitmapDisplayer(
                            imgHolder.img, UIUtils.dip2px(5), UIUtils.dip2px(5), 0,
                            1.0f), R.drawable.default_img);
                } else {
                    ImageFetcher.getImageFetcher().loadImage("file://" + item.thumbnail, new FSRoundedBitmapDisplayer(
                            imgHolder.img, UIUtils.dip2px(5), UIUtils.dip2px(5), 0,
                            1.0f), R.drawable.default_img);
                }
            } else {
                if (item.getPath() != null && item.getPath().startsWith("http")) {
                    ImageFetcher.getImageFetcher().loadImage(item.getPath(), new FSRoundedBitmapDisplayer(
                            imgHolder.img, UIUtils.dip2px(5), UIUtils.dip2px(5), 0,
                            1.0f), R.drawable.default_img);
                } else {
                    ImageFetcher.getImageFetcher().loadImage("file://" + item.getPath(), new FSRoundedBitmapDisplayer(
                            imgHolder.img, UIUtils.dip2px(5), UIUtils.dip2px(5), 0,
                            1.0f), R.drawable.default_img);
                }
            }
            // Position is fixed when the row is bound; it stays accurate because update rebinds
            // every row through notifyDataSetChanged.
            imgHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImgItemClickListener != null) {
                        if (item.type == 1) {
                            mOnImgItemClickListener.onVideoClick(position);
                        } else {
                            mOnImgItemClickListener.onImgClick(position);
                        }
                    }
                }
            });
            // Only reports the position; the listener must remove the item and call update,
            // because the adapter changes nothing here.
            imgHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImgItemClickListener != null) {
                        mOnImgItemClickListener.onDeleteClick(position);
                    }
                }
            });
            // The overlay is hidden again for images, because recycled holders may still show it
            // from an earlier video row.
            if (item.type == 1) {
                imgHolder.videoLength.setText(DateUtil.formatProgressTime(item.videoLength));
                imgHolder.videoLayout.setVisibility(View.VISIBLE);
            } else {
                imgHolder.videoLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImgItemClickListener != null) {
                        mOnImgItemClickListener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImagesAndVideos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not applied; tile width
        // comes from the holder setting fl_content instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fs_layout_select_img_item, null);
        return new ImgHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is reported as TYPE_IMG, which matches onCreateViewHolder building only
        // ImgHolder.
        return TYPE_IMG;
    }

    class ImgHolder extends RecyclerView.ViewHolder {

        private RelativeLayout content;
        private ImageView img;
        private ImageView delete;
        private RelativeLayout videoLayout;
        private TextView videoLength;

        public ImgHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.fl_content);
            // Requires fl_content's parent in the layout to be a FrameLayout. The width is written
            // into the params before the first layout pass, so no setLayoutParams call is needed.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
            layoutParams.width = mItemWidth;
            img = itemView.findViewById(R.id.iv_img);
            delete = itemView.findViewById(R.id.iv_delete);
            videoLayout = itemView.findViewById(R.id.rl_video);
            videoLength = itemView.findViewById(R.id.tv_video_length);
        }
    }

    /**
     * Sizes fl_content to mItemWidth the same way ImgHolder does, and exposes iv_add_img, whose
     * tap reaches onEmptyClick.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        private FrameLayout content;
        private ImageView img;

        public EmptyHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.fl_content);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
            layoutParams.width = mItemWidth;
            img = itemView.findViewById(R.id.iv_add_img);
        }
    }

    /**
     * Returns the live list the adapter binds from, with submitIndex already set.
     */
    public List<FSImageItem> getImagesAndVideos() {
        return mImagesAndVideos;
    }

    /**
     * Returns the adapter's own sublist; the next update clears and refills it.
     */
    public List<FSImageItem> getImages() {
        return mImages;
    }

    public List<FSImageItem> getVideos() {
        return mVideos;
    }

    /**
     * Positions are indexes into getImagesAndVideos(), not into the image or video sublists.
     */
    public interface OnImgItemClickListener {

        void onImgClick(int position);

        void onVideoClick(int position);

        void onDeleteClick(int position);

        void onEmptyClick();
    }

    public void setOnImgItemClickListener(OnImgItemClickListener onImgItemClickListener) {
        this.mOnImgItemClickListener = onImgItemClickListener;
    }
}
