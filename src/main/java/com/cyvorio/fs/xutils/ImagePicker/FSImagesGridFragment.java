/*
 * Fragment that queries MediaStore for all images, or all videos, newest first, gives them to the
 * shared FSImagePicker as its only set, and shows them in a grid. Grid positions shift by one when
 * the picker shows a camera cell. Tapping that cell starts the camera; other taps go to the
 * listener from setOnImageItemClickListener with the shifted position. Selection state lives in
 * the picker: the adapter reads it to draw check boxes and changes it when one is tapped. A
 * successful camera result becomes the only selection and completes the pick.
 */
package com.cyvorio.fs.xutils.ImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSActionUtils;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageSet;
import com.cyvorio.fs.xutils.ImagePicker.views.FSCheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格: 列出本机图片("select_from"为4时列出视频), 多选模式下用勾选框增删已选项;
 * 显示相机时第一格为拍照
 */
public class FSImagesGridFragment extends BaseUIFragment {

    private AdapterView.OnItemClickListener mOnImageItemClickListener;
    private FSImagePicker mImagePicker;
    private GridAdapter mAdapter;

    public void setOnImageItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnImageItemClickListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_layout_images_grid, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mImagePicker = FSImagePicker.getInstance();
        // Missing arguments mean images.
        boolean isVideo = getArguments() != null && getArguments().getInt("select_from") == 4;
        List<FSImageSet> imageSets = new ArrayList<>();
        imageSets.add(loadImageSet(isVideo));
        // Replaces the picker's sets with this single one and selects it, so
        // getImageItemsOfCurrentImageSet returns these items.
        mImagePicker.setImageSets(imageSets);
        mImagePicker.setCurrentSelectedImageSetPosition(0);

        GridView gridView = (GridView) view.findViewById(R.id.grid);
        mAdapter = new GridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With the camera shown, position 0 is the camera cell.
                if (mImagePicker.isShouldShowCamera() && position == 0) {
                    mImagePicker.takePicture(FSImagesGridFragment.this, FSImagePicker.REQ_CAMERA);
                } else if (mOnImageItemClickListener != null) {
                    mOnImageItemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
    }

    private FSImageSet loadImageSet(boolean isVideo) {
        FSImageSet imageSet = new FSImageSet();
        // Images and videos use different MediaStore tables. The shared columns come first, so
        // indexes 0 to 2 mean the same in both, and only videos add the duration at index 3.
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = isVideo
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        // No selection filter; newest additions come first.
        Cursor cursor = getActivity().getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor gives an empty set instead of a crash.
        if (cursor == null) {
            return imageSet;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a file path are skipped, because the grid loads thumbnails from the
            // path.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            FSImageItem item = new FSImageItem(path, cursor.getString(1));
            item.fileSize = cursor.getLong(2);
            if (isVideo) {
                item.type = 1;
                item.videoLength = cursor.getLong(3);
            }
            imageSet.imageItems.add(item);
        }
        cursor.close();
        return imageSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = mImagePicker.getCurrentPhotoPath();
        // Only a successful camera request with a known photo path is handled here.
        if (requestCode == FSImagePicker.REQ_CAMERA && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(path)) {
            // Adds the photo to the system gallery, then makes it the sole selection and finishes
            // the pick.
            FSImagePicker.galleryAddPic(getContext(), path);
            mImagePicker.clearSelectedImages();
            mImagePicker.addSelectedImageItem(-1, new FSImageItem(path, ""));
            mImagePicker.notifyOnImagePickComplete(false);
            FSActionUtils.notifyImageFrameFinish(this);
        }
    }

    private class GridAdapter extends BaseAdapter {

        /**
         * Reads the picker's current set on every call, so the grid follows the picker without
         * copying the list.
         */
        private List<FSImageItem> getItems() {
            return mImagePicker.getImageItemsOfCurrentImageSet();
        }

        /**
         * Number of cells before the media items: 1 with the camera, otherwise 0.
         */
        private int getOffset() {
            return mImagePicker.isShouldShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return getItems().size() + getOffset();
        }

        @Override
        public FSImageItem getItem(int position) {
            // Returns null for the camera cell; getView uses that null to draw the camera icon.
            return position < getOffset() ? null : getItems().get(position - getOffset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused. Every branch below sets the check box visibility
                // again, so a cell once used as the camera cell shows correctly later.
                convertView = View.inflate(getActivity(), R.layout.fs_layout_image_grid_item, null);
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            FSCheckView check = (FSCheckView) convertView.findViewById(R.id.iv_check);
            final FSImageItem item = getItem(position);
            if (item == null) {
                thumb.setImageResource(R.drawable.fs_icon_camera);
                check.setVisibility(View.GONE);
                return convertView;
            }
            ImageFetcher.getImageFetcher().loadImage("file://" + item.getPath(), thumb, R.drawable.default_img);
            if (mImagePicker.getSelectMode() == FSImagePicker.Select_Mode.MODE_SINGLE) {
                check.setVisibility(View.GONE);
                return convertView;
            }
            check.setVisibility(View.VISIBLE);
            check.setChecked(mImagePicker.isSelect(position, item));
            // A new listener on each bind captures this cell's position and item, so a recycled
            // view never acts on an old item.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index within the media list, without the camera cell.
                    int index = position - getOffset();
                    if (mImagePicker.isSelect(index, item)) {
                        mImagePicker.deleteSelectedImageItem(index, item);
                    } else if (mImagePicker.getSelectImageCount() >= mImagePicker.getSelectLimit()) {
                        ToastUtils.showToast(getContext(), "最多选择" + mImagePicker.getSelectLimit() + "项");
                        return;
                    } else {
                        mImagePicker.addSelectedImageItem(index, item);
                    }
                    // Redraws the grid so the check states match the picker.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
