/*
 * Edits a list of survey options, each a lettered row with a text field and at most one picked
 * image, and uploads those images before the options are read out as JSON. mResearchItems holds
 * one FSResearchItem per row of mContentLayout, in the same order, and every add, delete or
 * rebuild changes both together so that a row's position indexes its item. Row clicks go through
 * one shared listener that turns the row into mCurrentIndex, which the image picker callback later
 * writes into. Upload compresses on a background task and then uploads one task per option in
 * sequence, writing each result back into that option's image path. mFragment must be set before
 * images are picked or uploaded.
 */
package com.cyvorio.fs.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSResearchItem;
import com.cyvorio.fs.dialog.FSPhotoPickerDialog;
import com.cyvorio.fs.widgets.expression.FSExpressionEditeView;
import com.cyvorio.fs.xutils.FSCommonDialog;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSRoundedBitmapDisplayer;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSResearchIputView extends LinearLayout {

    /**
     * 图片压缩任务
     */
    private CompressTask mCompressTask;

    /**
     * 外部依赖的Fragment，用于获取上传服务以及显示dialog等
     */
    public BaseUIFragment mFragment;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 内容数组
     */
    private List<FSResearchItem> mResearchItems = new ArrayList<>();

    /**
     * 存放上传任务得List
     */
    private List<UploadTask> mUploadTaskList;

    /**
     * 当前处理的调查选项下标
     */
    private int mCurrentIndex = 0;

    /**
     * 是否是删除模式
     */
    private boolean isDeleteMode = false;

    /**
     * 添加选项的布局
     */
    private LinearLayout mAddLayout;

    /**
     * 中间显示添加的item
     */
    private LinearLayout mContentLayout;

    private FSCommonDialog mSelectDialog;

    private OnViewChangeListener mOnViewChangeListener;

    /**
     * 上传你图片的实例回调
     */
    private UploadImgsListener mUploadImgListener;

    /**
     * Handles four ids: the add row, a row's delete icon, a row's image-remove icon and a row's
     * add-image icon. The last three find their row from the clicked view's parent, so those icons
     * must sit directly in the row's root view.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_add) {
                // At most five options are allowed; with five rows the add button only shows a
                // toast.
                if (mResearchItems.size() >= 5) {
                    ToastUtils.showToast(mContext, "最多5个");
                    return;
                }
                addNewItem();
                if (mOnViewChangeListener != null) {
                    mOnViewChangeListener.onViewAdd();
                }
            } else if (v.getId() == R.id.iv_delete) {
                // At least two options must remain, so deletion is refused when there are two or
                // fewer.
                if (mResearchItems.size() <= 2) {
                    ToastUtils.showToast(getContext(), "选项只有两条，不支持删除 ");
                    return;
                }
                // The view and the item are removed at the same position to keep the two lists
                // parallel, and updateItemIndex then relabels the rest. For example, deleting B
                // from A, B, C leaves the old C labelled B.
                mCurrentIndex = findChildrenIndex((View) v.getParent());
                mContentLayout.removeView(mContentLayout.getChildAt(mCurrentIndex));
                mResearchItems.remove(mCurrentIndex);
                updateItemIndex();
                if (mOnViewChangeListener != null) {
                    mOnViewChangeListener.onViewDelete();
                }
            } else if (v.getId() == R.id.iv_img_delete) {
                mCurrentIndex = findChildrenIndex((View) v.getParent());
                // Clearing the image swaps in an empty FSImageItem rather than null, so code that
                // dereferences imageItem keeps working. The add-image icon becomes clickable
                // again.
                mResearchItems.get(mCurrentIndex).imageItem = new FSImageItem("", "");
                mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img).setVisibility(GONE);
                mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img_delete).setVisibility(GONE);
                mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img_status).setClickable(true);
            } else if (v.getId() == R.id.iv_img_status) {
                // mCurrentIndex is recorded here because the picker answers later, and its
                // callback writes into the option at this index.
                mCurrentIndex = findChildrenIndex((View) v.getParent());
                showImgPickerDialog();
            }
        }
    };

    public FSResearchIputView(Context context) {
        this(context, null);
        mContext = context;
    }

    public FSResearchIputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public FSResearchIputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Inflates the layout into this view. Only the add row gets the shared click listener here;
     * row icons get it in createNewItem.
     */
    private void initView(){
        setOrientation(VERTICAL);
        View view = View.inflate(getContext(), R.layout.fs_layout_research_input, this);
        mAddLayout = view.findViewById(R.id.ll_record);
        mContentLayout = view.findViewById(R.id.ll_content);
        mAddLayout = view.findViewById(R.id.ll_add);
        mAddLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * 上传选项图片
     */
    public void upLoadImgs(UploadImgsListener listener) {
        mUploadImgListener = listener;
        // Resetting the index restarts the sequential upload from the first option, and
        // compressImages leads into the upload chain.
        mCurrentUploadIndex = 0;
        compressImages();
    }

    /**
     * 添加新的选项
     */
    public void addNewItem() {
        if (mContentLayout != null) {
            mContentLayout.addView(createNewItem());
        }
    }

    public void addNewItem(String content, String imgPath) {
        if (mContentLayout != null) {
            mContentLayout.addView(createNewItem(content, imgPath));
        }
    }

    private View createNewItem() {
        return createNewItem("", "");
    }

    /**
     * 创建新的选项布局
     */
    private View createNewItem(String content, String imgPath) {

        // The row is inflated without a parent; the caller adds the returned view to
        // mContentLayout.
        View container = View.inflate(mContext, R.layout.fs_home_school_research_item, null);

        final ImageView ivStatus = (ImageView) container.findViewById(R.id.iv_img_status);
        final ImageView ivDelete = (ImageView) container.findViewById(R.id.iv_delete);
        final TextView tvIndex = (TextView) container.findViewById(R.id.tv_index);
        final FSExpressionEditeView etContent = container.findViewById(R.id.et_content);
        final ImageView ivItem = (ImageView) container.findViewById(R.id.iv_img);
        final ImageView ivItemDelete = (ImageView) container.findViewById(R.id.iv_img_delete);

        ivDelete.setOnClickListener(mOnClickListener);
        ivStatus.setOnClickListener(mOnClickListener);
        ivItemDelete.setOnClickListener(mOnClickListener);

        // Each row's text watcher captures that row's item, so typing updates the item's content
        // directly without an index lookup.
        final FSResearchItem item = new FSResearchItem();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.content = etContent.getText().toString();
            }
        });

        // Rows created while delete mode is on show their delete icon at once; otherwise the
        // layout's own visibility applies.
        if (isDeleteMode) {
            ivDelete.setVisibility(VISIBLE);
        }

        // The row has not been added yet, so the current child count is its future position. With
        // two rows present, for example, the new one gets index 2 and label C, since 65 is the
        // character code of A.
        item.index = mContentLayout.getChildCount();
        tvIndex.setText(String.valueOf((char) (item.index + 65)));
        etContent.setText(content);

        // A preset image path is shown as a rounded thumbnail and disables the add-image icon, the
        // same state the picker callback produces.
        if (!TextUtils.isEmpty(imgPath)) {
            item.imageItem = new FSImageItem(imgPath, "");
            ImageFetcher.getImageFetcher().loadImage("file://" + imgPath, new FSRoundedBitmapDisplayer(ivItem, UIUtils.dip2px(5), UIUtils.dip2px(5), 0, 1),
                    R.drawable.default_img);
            ivItem.setVisibility(VISIBLE);
            ivItemDelete.setVisibility(VISIBLE);
            ivStatus.setBackgroundResource(R.drawable.icon_add_img_unavailable);
            ivStatus.setClickable(false);
        }

        // The item is appended here while the caller appends the view, so this method is used only
        // through addNewItem to keep both lists aligned.
        mResearchItems.add(item);
        return container;
    }

    public void updateView(List<FSResearchItem> items) {

        // The method rebuilds every row from the given items' text and image paths, creating new
        // FSResearchItem objects. Each passed item's imageItem is dereferenced, so it must not be
        // null.
        if (items == null) {
            return;
        }

        mResearchItems.clear();
        mContentLayout.removeAllViews();
        mCurrentIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            addNewItem(items.get(i).content, items.get(i).imageItem.getPath());
        }
    }

    public boolean isEdetMode() {
        return isDeleteMode;
    }

    /**
     * 更新每个选项的字母
     */
    private void updateItemIndex() {

        // Relabels every row by its position and rewrites each item's index to match.
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            TextView tvIndex = (TextView) mContentLayout.getChildAt(i).findViewById(R.id.tv_index);
            mResearchItems.get(i).index = i;
            tvIndex.setText(String.valueOf((char) (i + 65)));

        }
    }

    /**
     * 查找子view,返回其下标
     */
    private int findChildrenIndex(View view) {
        // Compares by identity against direct children only and returns -1 when the view is not a
        // row.
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            if (mContentLayout.getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    public boolean changeMode() {
        // Toggles delete mode, applies it to every existing row's delete icon and returns the new
        // mode.
        isDeleteMode = !isDeleteMode;
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            mContentLayout.getChildAt(i).
                    findViewById(R.id.iv_delete).setVisibility(isDeleteMode ? VISIBLE : GONE);
        }
        return isDeleteMode;
    }


    /**
     * Position of the task being uploaded. It is reset to 0 at the start of each upload run.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * 上传图片到七牛
     */
    private void uploadToQiNiu() {
        UploadService uploadService = (UploadService) mFragment.getSystemService("com.cyvorio.service.upload_qiniu");
        // The bounds check ends the chain once the index passes the last task. Options without an
        // image still get a task with an empty path.
        if (mCurrentUploadIndex < mUploadTaskList.size()) {
            uploadService.upload(mUploadTaskList.get(mCurrentUploadIndex), mUploadListener);
        }
    }

    /**
     * 压缩图片
     */
    private void compressImages() {
        // A new task is created for each run because an AsyncTask instance can execute only once.
        mCompressTask = new CompressTask();
        mCompressTask.execute(this);
    }

    private static class CompressTask extends AsyncTask<Object, Void, Void> {

        /**
         * Set in doInBackground from the passed view and read again in onPostExecute.
         */
        private WeakReference<FSResearchIputView> mTarget;

        @Override
        protected void onPreExecute() {

        }

        /**
         * 对列表的图片进行压缩
         * @param params 第一个元素为当前视图
         */
        @Override
        protected Void doInBackground(Object... params) {
            mTarget = new WeakReference<>((FSResearchIputView) params[0]);
            for (FSResearchItem item : mTarget.get().mResearchItems) {
                // Images flagged as original are uploaded unchanged. The others are compressed to
                // the size limits stored in preferences, which default to 1000 by 1000.
                if (!item.imageItem.isOrigin) {
                    int dstWidth = AppPreferences.getInt("pic_dst_width", 1000);
                    int dstHeight = AppPreferences.getInt("pic_dst_height", 1000);
                    if (!TextUtils.isEmpty(item.imageItem.getPath())) {
                        File file = new File(item.imageItem.getPath());
                        // A missing file clears the path, so that option is uploaded as having no
                        // image.
                        if (file.exists()) {
                            String compressedPath = FSImageUtils.compressAndSaveBitmap(item.imageItem.getPath(), dstWidth, dstHeight);
                            item.imageItem.setPath(compressedPath);
                        } else {
                            item.imageItem.setPath("");
                        }
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after compression. It builds one task per option in option
            // order, so a task's index equals the option index that dealUploadComplete writes
            // into.
            mTarget.get().mUploadTaskList = new ArrayList<>();
            for (int i = 0; i < mTarget.get().mResearchItems.size(); i++) {
                FSResearchItem item = mTarget.get().mResearchItems.get(i);
                mTarget.get().mUploadTaskList.add(new UploadTask(1,
                        TextUtils.isEmpty(item.imageItem.getPath()) ? "" : item.imageItem.getPath()));
            }
            mTarget.get().uploadToQiNiu();
        }
    }


    /**
     * 显示图片选择器
     */
    private void showImgPickerDialog() {
        // The context must be an Activity, both for the bottom dialog and for hiding the keyboard.
        FSPhotoPickerDialog votePhotoPickerDialog = (FSPhotoPickerDialog) FSFrameDialog.createBottomDialog((Activity) mContext, FSPhotoPickerDialog.class, 0, null);
        votePhotoPickerDialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnIndex) {
                // Button 0 opens the camera with request code 1431, whose result returns through
                // onActivityResult. Button 1 opens the album limited to one image.
                if (btnIndex == 0) {
                    //拍照
                    try {
                        FSImagePicker.getInstance()
                                .setOnImagePickCompleteListener(mOnImagePickCompleteListener);
                        FSImagePicker.getInstance().takePicture(mFragment, 1431);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (btnIndex == 1) {
                    //去相册
                    FSImagePicker.getInstance().setSelectLimit(1);
                    FSImagePicker.getInstance().pickMulti(mFragment, 2, false, mOnImagePickCompleteListener);
                }
            }
        });
        FSUtils.hideKeyboard((Activity) mContext);
        votePhotoPickerDialog.show(mFragment);
    }

    /**
     * 图片选择的回调,选择图片后显示当前调查项
     */
    private FSImagePicker.OnImagePickCompleteListener mOnImagePickCompleteListener = new FSImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(List<FSImageItem> items) {
            if (items != null) {
                // Only the first picked image is used. It replaces the image of the option at
                // mCurrentIndex, shows a thumbnail and disables further picking until it is
                // removed.
                mResearchItems.get(mCurrentIndex).imageItem = new FSImageItem(items.get(0).getPath(), items.get(0).name, items.get(0).isOrigin);
                final ImageView ivItem = (ImageView) mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img);
                ivItem.setVisibility(VISIBLE);
                View ivStatus = mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img_status);
                View ivDelete = mContentLayout.getChildAt(mCurrentIndex).findViewById(R.id.iv_img_delete);
                ImageFetcher.getImageFetcher().loadImage("file://" + items.get(0).getPath(), new FSRoundedBitmapDisplayer(ivItem, UIUtils.dip2px(5), UIUtils.dip2px(5), 0, 1), R.drawable.default_img);
                ivDelete.setVisibility(VISIBLE);
                ivStatus.setBackgroundResource(R.drawable.icon_add_img_unavailable);
                ivStatus.setClickable(false);
            }

        }

        @Override
        public void onImageDeleteComplete(FSImageItem imageItem) {

        }
    };

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    private UploadListener mUploadListener = new UploadListener() {
        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            LogUtil.d("fs_debug","开始上传给七牛图片");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {

        }

        @Override
        public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

        }

        @Override
        public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
            // An empty-path task that ends in an error is treated as a completed upload with an
            // empty URL, so the chain moves on. A failure with a real file stops the chain and
            // reports through onImgsUploadFail.
            if (TextUtils.isEmpty(uploadTask.filePath)) {
                dealUploadComplete("");
            } else {
                LogUtil.d("fs_debug", "上传七牛图片失败..");
                if (mUploadImgListener != null) {
                    mUploadImgListener.onImgsUploadFail();
                }
            }
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask, String s) {
            // The returned string becomes the option's image path.
            dealUploadComplete(s);
        }
    };

    private void dealUploadComplete(String url) {
        // Writes the result into the option at the current upload index, then either finishes or
        // uploads the next task. With three options, for example, results are written for indexes
        // 0, 1 and 2, and the third triggers completion.
        FSResearchItem item = mResearchItems.get(mCurrentUploadIndex);

        item.imageItem.setPath(url);

        if (mCurrentUploadIndex == mUploadTaskList.size() - 1) {
            FSImagePicker.getInstance().clearSelectedImages();
            if (mUploadImgListener != null) {
                mUploadImgListener.onImgsUploadComplete();
                // The compressed-image directory is deleted only when a listener was registered.
                FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
            }
        } else {
            mCurrentUploadIndex++;
            uploadToQiNiu();
        }
    }

    /**
     * Builds one object per option with its letter, the text currently in its EditText and its
     * image path, which holds the uploaded URL after a finished upload. A null image or path is
     * written as an empty string.
     */
    public JSONArray getResultJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mResearchItems.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("option", "" + (char) (i + 65));
                obj.put("title", ((EditText)mContentLayout.getChildAt(i).findViewById(R.id.et_content)).getText().toString());
                if (mResearchItems.get(i).imageItem != null &&
                        mResearchItems.get(i).imageItem.getPath() != null) {
                    obj.put("img", mResearchItems.get(i).imageItem.getPath());
                } else {
                    obj.put("img", "");
                }
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public int getItemCount() {
        return mResearchItems.size();
    }

    public List<FSResearchItem> getItemList() {
        // Returns the live list itself, so a caller's changes affect this view's state.
        return mResearchItems;
    }

    /**
     * The host must forward its activity results here. For request 1431 with RESULT_OK, the
     * captured photo is added to the gallery, made the picker's only selection and announced as a
     * completed pick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1431) {
            //拍摄返回
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(FSImagePicker.getInstance().getCurrentPhotoPath())) {
                    FSImagePicker.galleryAddPic(getContext(), FSImagePicker.getInstance().getCurrentPhotoPath());
                    FSImageItem item = new FSImageItem(FSImagePicker.getInstance().getCurrentPhotoPath(), "");
                    FSImagePicker.getInstance().clearSelectedImages();
                    FSImagePicker.getInstance().addSelectedImageItem(-1, item);
                    FSImagePicker.getInstance().notifyOnImagePickComplete(false);
                } else {
                    Log.i("fs_debug", "didn't save to your path");
                }
            }
        }
    }

    public interface OnViewChangeListener {
        /**
         * Called only after a row is added through the view's own add button.
         */
        void onViewAdd();
        /**
         * Called only after a row is deleted through a row's delete icon.
         */
        void onViewDelete();
    }

    /**
     * 图片上传回调
     */
    public interface UploadImgsListener {

        /**
         * Called once, after the last option's result has been written.
         */
        void onImgsUploadComplete();

        /**
         * Called on the first upload error for an option with a real file; later options are not
         * uploaded.
         */
        void onImgsUploadFail();
    }

}
