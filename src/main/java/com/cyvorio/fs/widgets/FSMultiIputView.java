/*
 * A compound input form built from a text editor with a live remaining-character counter, a
 * horizontal strip of picked images and videos, a recorded-audio row, and buttons that open photo,
 * video and audio pickers. Every picker callback writes into mInputInfo and then calls updateView,
 * which pushes the list into the adapter and sets row visibility. The host must set mFragment and
 * the selection limits and forward onActivityResult before the pickers work. Content is read back
 * as JSON, and uploading runs compressImages, then CompressTask, which builds the task list, then
 * uploadToQiNiu, which mUploadListener repeats one task at a time.
 */
package com.cyvorio.fs.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.fs.FSPicPreviewFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.dialog.FSPhotoPickerDialog;
import com.cyvorio.fs.dialog.FSRecordMp3Dialog;
import com.cyvorio.fs.video.FSCameraRecordListener;
import com.cyvorio.fs.video.FSCameraRecorderFragment;
import com.cyvorio.fs.widgets.adapter.FSSelectImageAndVideoAdapter;
import com.cyvorio.fs.widgets.expression.FSExpressionEditeView;
import com.cyvorio.fs.xutils.FSCommonDialog;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.FSVideoUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content lives in mInputInfo and is shown through mSelectImageAndVideoAdapter; the adapter's
 * getImages and getVideos views of that content drive the limit checks, the JSON output and the
 * upload order.
 */
public class FSMultiIputView extends LinearLayout {


    private FSExpressionEditeView mEditText;
    private TextView mTvSurplusCount;
    private RecyclerView mRecyclerView;
    private LinearLayout mAddImgLayout;
    private LinearLayout mRecordLayout;
    private RelativeLayout mAudioLayout;
    private TextView mTvAudioLength;
    private LinearLayout mVideoLayout;
    private ImageView mRecordImg;
    private TextView mRecordDesc;
    private FSCommonDialog mSelectDialog;
    private Context mContext;
    /**
     * The host fragment that opens the pickers, preview screens and recorder, and supplies the
     * upload service; it must be assigned before any button or preview is used.
     */
    public BaseUIFragment mFragment;
    /**
     * Built in CompressTask.onPostExecute and walked in order by mCurrentUploadIndex.
     */
    private List<UploadTask> mUploadTaskList;
    private CompressTask mCompressTask;
    private FSSelectImageAndVideoAdapter mSelectImageAndVideoAdapter;
    /**
     * Stays 0 until setMaxSelectImgCount is called, and with 0 the add-image button always stops
     * at the limit toast, so a positive limit has to be set first.
     */
    private int mMaxSelectImgCount;
    private int mMaxSelectVideoCount = 1;
    private MultiViewTextChangeListener mOutsideTextChangeListener;
    private UploadImgsListener mUploadImgListener;
    /**
     * Holds the live content: text, recorded audio, and one list that mixes images and videos.
     * Videos are inserted at the front of that list and images are appended at the end.
     */
    private FSMultiInputInfo mInputInfo = new FSMultiInputInfo();

    /**
     * The afterTextChanged watcher trims any text past this length; setMaxEditeSize also installs
     * a matching input filter.
     */
    private int mMaxEditeLength = 500;
    private int mMode;
    /**
     * Shared by the four action buttons and told apart by view id; each branch hides the keyboard
     * before its dialog opens.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_add_img) {
                FSUtils.hideKeyboard((Activity) mContext);
                // Counts only images, not videos, against the image limit; for example, with a
                // limit of 9 and 9 images already chosen, a toast is shown and the picker does not
                // open.
                if (mSelectImageAndVideoAdapter.getImages().size() >= mMaxSelectImgCount) {
                    FSToastUtil.showShortToast(getContext(), "最多选择" + mMaxSelectImgCount + "张图片");
                    return;
                }
                showImgPickerDialog();
            } else if (v.getId() == R.id.ll_record || v.getId() == R.id.rl_audio) {
                FSUtils.hideKeyboard((Activity) mContext);
                showRecorderDialog();
            } else if (v.getId() == R.id.ll_video) {
                // The video limit is checked before the keyboard is hidden, so a rejected tap
                // leaves the keyboard as it was.
                if (mSelectImageAndVideoAdapter.getVideos().size() >= mMaxSelectVideoCount) {
                    FSToastUtil.showShortToast(getContext(), "最多选择" + mMaxSelectVideoCount + "个视频");
                    return;
                }
                FSUtils.hideKeyboard((Activity) mContext);
                showVideoPickerDialog();
            }
        }
    };

    public FSMultiIputView(Context context) {
        this(context, null);
        mContext = context;
    }

    public FSMultiIputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The other two constructors chain into this one, so initView runs exactly once per instance.
     */
    public FSMultiIputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView because the adapter created there is built with mContext.
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, and the findViewById calls below search that inflated tree.
        View view = View.inflate(getContext(), R.layout.fs_layout_multi_input, this);
        mEditText = (FSExpressionEditeView) view.findViewById(R.id.et_input_text);
        mTvSurplusCount = (TextView) view.findViewById(R.id.tv_surplus_count);
        // Starts the counter at the full limit because the editor is empty; the text watcher
        // updates it from then on.
        mTvSurplusCount.setText("" + mMaxEditeLength);
        mEditText.setOnTouchListener(mOnTouchListener);
        mEditText.addTextChangedListener(mTextChangeListener);
        mAudioLayout = (RelativeLayout) view.findViewById(R.id.rl_audio);
        mTvAudioLength = (TextView) view.findViewById(R.id.tv_audio_length);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_input_img_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // On a fresh instance the adapter is always null here. The same guard appears in
        // updateView, so whichever runs first creates the adapter over mInputInfo.images.
        if (mSelectImageAndVideoAdapter == null) {
            mSelectImageAndVideoAdapter = new FSSelectImageAndVideoAdapter(mContext, mInputInfo.images);
            mSelectImageAndVideoAdapter.setOnImgItemClickListener(mOnImgItemClickListener);
            mRecyclerView.setAdapter(mSelectImageAndVideoAdapter);
        }
        mAddImgLayout = (LinearLayout) view.findViewById(R.id.ll_add_img);
        mRecordLayout = (LinearLayout) view.findViewById(R.id.ll_record);
        mVideoLayout = (LinearLayout) view.findViewById(R.id.ll_video);
        mRecordImg = (ImageView) view.findViewById(R.id.iv_record_img);
        mRecordDesc = (TextView) view.findViewById(R.id.tv_record_time);
        mRecordLayout.setOnClickListener(mOnClickListener);
        mVideoLayout.setOnClickListener(mOnClickListener);
        mAddImgLayout.setOnClickListener(mOnClickListener);
        mAudioLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * While the editor's text can scroll, the parent is asked not to steal the gesture, so
     * dragging scrolls the text instead of the enclosing container. The request is released on
     * ACTION_UP. Returning false lets the EditText still handle the touch itself.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_input_text) {
                if (canVerticalScroll(mEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        }
    };

    //输入框内容可以向上或向下滚动时返回true
    private boolean canVerticalScroll(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /**
     * Only modes 4, 2, 7 and 9 change anything here. Each changes one control and leaves the
     * others as they are, so calling setMode twice does not undo the first call.
     */
    public void setMode(int mode) {
        mMode = mode;
        switch (mMode) {
            case 4:
                setRecordVisible(false);
                break;
            case 2:
                mRecyclerView.setVisibility(GONE);
                break;
            case 7:
            case 9:
                setVideoVisible(true);
                break;
        }
    }

    public void setMaxSelectImgCount(int maxSelectImgCount) {
        mMaxSelectImgCount = maxSelectImgCount;
    }

    public void setMaxSelectVideoCount(int maxSelectVideoCount) {
        mMaxSelectVideoCount = maxSelectVideoCount;
    }

    /**
     * Replaces all of the editor's input filters with a single length filter. It also resets the
     * counter to the full new limit, whatever text is already in the editor.
     */
    public void setMaxEditeSize(int maxEditeSize) {
        mMaxEditeLength = maxEditeSize;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(mMaxEditeLength);
        mEditText.setFilters(filters);
        mTvSurplusCount.setText("" + mMaxEditeLength);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }


    public void setRecordVisible(boolean visible) {
        mRecordLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVideoVisible(boolean visible) {
        mVideoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Syncs the widgets from the given info and makes it the current state. A null argument is
     * ignored. Empty text does not clear what the editor already shows.
     */
    public void updateView(FSMultiInputInfo inputInfo) {
        if (inputInfo == null) {
            return;
        }
        mInputInfo = inputInfo;

        if (!TextUtils.isEmpty(mInputInfo.text)) {
            mEditText.setText(mInputInfo.text);
        }

        // When the adapter is created on this path the method returns at once, so the audio row
        // and the strip-visibility steps below are skipped on that call.
        if (mSelectImageAndVideoAdapter == null) {
            mSelectImageAndVideoAdapter = new FSSelectImageAndVideoAdapter(mContext, mInputInfo.images);
            mSelectImageAndVideoAdapter.setOnImgItemClickListener(mOnImgItemClickListener);
            mRecyclerView.setAdapter(mSelectImageAndVideoAdapter);
            return;
        } else {
            mSelectImageAndVideoAdapter.update(mInputInfo.images);
            // Shows the strip whenever it holds items; the check below hides it again when the
            // list is empty.
            if (mInputInfo.images.size() > 0) {
                mRecyclerView.setVisibility(VISIBLE);
            }
        }

        // The audio row is shown only when a recording with a non-empty online path exists.
        // Deleting the audio hides the row elsewhere, in mRecordListener.
        if (mInputInfo.recordAudio != null && !TextUtils.isEmpty(mInputInfo.recordAudio.onlinePath)) {
            mInputInfo.recordAudio.onlinePath = mInputInfo.recordAudio.onlinePath;
            mInputInfo.recordAudio.originLength = mInputInfo.recordAudio.originLength;
            updateRecordView(FSUtils.formatProgressTime(mInputInfo.recordAudio.originLength));
        }
        if (inputInfo.images.size() == 0) {
            mRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Sets the duration text and reveals the audio row; it never hides the row.
     */
    private void updateRecordView(String time) {
        mTvAudioLength.setText(time);
        mAudioLayout.setVisibility(View.VISIBLE);
    }

    private TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor position is read before any trimming, so the excess can be removed from
            // just before where the user typed.
            int WatchedEditSelection = mEditText.getSelectionStart();
            int totalLength = mMaxEditeLength;
            // For example, with a limit of 500 and 480 characters the counter shows 20; pasting 30
            // more would make it -10 until the trim below runs.
            int surplus = totalLength - s.length();
            mTvSurplusCount.setText("" + surplus);
            if (s.length() > mMaxEditeLength
            ) {
                // The typed length has passed the limit, so the extra characters just before the
                // cursor are removed and the cursor moved back. setText re-enters this watcher with
                // the shorter text, which then recomputes the remaining count.
                int excess = s.length() - mMaxEditeLength;
                int deleteStart = Math.max(0, WatchedEditSelection - excess);
                s.delete(deleteStart, deleteStart + excess);
                mEditText.setText(s);
                mEditText.setSelection(deleteStart);
            }
            // Stored after any trimming, so mInputInfo.text never holds more than the limit.
            mInputInfo.text = mEditText.getText().toString();

            if (mOutsideTextChangeListener != null) {
                mOutsideTextChangeListener.onTextChage(mEditText.getText().toString());
            }
        }
    };

    /**
     * Uploads only the task at mCurrentUploadIndex; the next task is started from
     * mUploadListener.onUploadComplete. It needs mFragment to supply the service and
     * mUploadTaskList to be built first.
     */
    private void uploadToQiNiu() {
        UploadService uploadService = (UploadService) mFragment.getSystemService("com.cyvorio.service.upload_qiniu");
        if (mCurrentUploadIndex < mUploadTaskList.size()) {
            uploadService.upload(mUploadTaskList.get(mCurrentUploadIndex), mUploadListener);
        }
    }

    /**
     * Starts the pipeline that ends in uploadToQiNiu, once onPostExecute has run on the main
     * thread.
     */
    private void compressImages() {
        mCompressTask = new CompressTask();
        mCompressTask.execute(this);
    }

    /**
     * Static, holding the view only through a weak reference, so the pending task does not hold a
     * strong reference to the view. The view arrives as params[0] of execute.
     */
    private static class CompressTask extends AsyncTask<Object, Void, Void> {

        private WeakReference<FSMultiIputView> mTarget;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Object... params) {
            mTarget = new WeakReference<>((FSMultiIputView) params[0]);
            if (FSImagePicker.getInstance() == null) {
                return null;
            }
            // Compresses every image not marked isOrigin, in place, to the target size read from
            // preferences (1000 by 1000 unless stored otherwise). Empty paths are skipped, and a
            // path whose file no longer exists is set to empty so later steps see no file.
            for (final FSImageItem item : mTarget.get().mSelectImageAndVideoAdapter.getImages()) {
                if (!item.isOrigin) {
                    int mDstWidth = AppPreferences.getInt(
                            "pic_dst_width", 1000);
                    int mDstHeight = AppPreferences.getInt(
                            "pic_dst_height", 1000);
                    if (TextUtils.isEmpty(item.getPath())) {
                        continue;
                    }
                    File file = new File(item.getPath());
                    if (!file.exists()) {
                        item.setPath("");
                        continue;
                    }
                    String compressPath = FSImageUtils.compressAndSaveBitmap(item.getPath(), mDstWidth, mDstHeight);
                    item.setPath(compressPath);
                }
            }
            // Each video is handed to the compressor with an output path of the compress directory
            // plus the item's name. The item's path is replaced only from the success callback;
            // failure and cancel leave the original path in place.
            for (int i = 0; i < mTarget.get().mSelectImageAndVideoAdapter.getVideos().size(); i++) {
                final FSImageItem item = mTarget.get().mSelectImageAndVideoAdapter.getVideos().get(i);
                FSVideoUtils.compressVideo(BaseApp.getAppContext(), item.getPath(), FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath() + "/" + item.name, new PLVideoSaveListener() {
                    @Override
                    public void onProgressUpdate(float v) {

                    }

                    @Override
                    public void onSaveVideoSuccess(String path) {
                        item.setPath(path);
                    }

                    @Override
                    public void onSaveVideoFailed(int i) {

                    }

                    @Override
                    public void onSaveVideoCanceled() {

                    }
                });
            }
            return null;
        }

        /**
         * Builds the task list in adapter order. An image (type 0) gives one type 0 task. A video
         * gives a type 3 task for its thumbnail, when it has one, followed by a type 2 task for
         * the file. For example, [image, video with thumbnail] gives tasks 0, 3, 2.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            mTarget.get().mUploadTaskList = new ArrayList<>();
            for (int i = 0; i < mTarget.get().mSelectImageAndVideoAdapter.getImagesAndVideos().size(); i++) {
                FSImageItem item = mTarget.get().mSelectImageAndVideoAdapter.getImagesAndVideos().get(i);
                if (item.type == 0) {
                    mTarget.get().mUploadTaskList.add(new UploadTask(0, item.getPath()));
                } else {
                    if (!TextUtils.isEmpty(item.thumbnail)) {
                        mTarget.get().mUploadTaskList.add(new UploadTask(3, item.thumbnail));
                    }
                    mTarget.get().mUploadTaskList.add(new UploadTask(2, item.getPath()));
                }
            }


            // Starts the chain at mCurrentUploadIndex.
            mTarget.get().uploadToQiNiu();
        }
    }

    /**
     * Position in mUploadTaskList of the task currently uploading; mUploadListener advances it
     * after each success.
     */
    int mCurrentUploadIndex = 0;
    /**
     * Adapter positions are used directly as indexes into mInputInfo.images, so this relies on the
     * adapter showing that list in the same order.
     */
    FSSelectImageAndVideoAdapter.OnImgItemClickListener mOnImgItemClickListener = new FSSelectImageAndVideoAdapter.OnImgItemClickListener() {


        @Override
        public void onImgClick(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("path", mInputInfo.images.get(position).getPath());
            // Items not marked isOnline are previewed as local files.
            bundle.putBoolean("isNative", !mInputInfo.images.get(position).isOnline);
            mFragment.showFragment(FSPicPreviewFragment.class, bundle);
        }

        @Override
        public void onVideoClick(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("play_path", mInputInfo.images.get(position).getPath());
            mFragment.showFragment(FSGestureVideoFragment.class, bundle);
        }

        // Removes the item from the picker's own selection as well as from this list, so the
        // picker's selection stays in step with this list.
        @Override
        public void onDeleteClick(int position) {
            FSImagePicker.getInstance().deleteSelectedImageItem(position, mInputInfo.images.get(position));
            mInputInfo.images.remove(position);
            updateView(mInputInfo);
        }

        @Override
        public void onEmptyClick() {
            showImgPickerDialog();
        }
    };


    private void showImgPickerDialog() {
        FSPhotoPickerDialog bottomDialog = (FSPhotoPickerDialog) FSFrameDialog
                .createBottomDialog((Activity) mContext, FSPhotoPickerDialog.class, 0, null);
        bottomDialog.setTopBtnText("拍照");
        bottomDialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int index) {
                // The picker limit is the number of image slots still free; for example, a limit
                // of 9 with 3 images chosen allows 6 more.
                int selectMaxCount = mMaxSelectImgCount - mSelectImageAndVideoAdapter.getImages().size();
                if (index == 0) {
                    // The listener must be set before taking the picture, because onActivityResult
                    // reports the new photo through notifyOnImagePickComplete to this listener.
                    FSImagePicker.getInstance().setOnImagePickCompleteListener(mOnImagePickCompleteListener);
                    // Request code 1431 must match the check in onActivityResult, or the photo is
                    // never added.
                    FSImagePicker.getInstance().takePicture(mFragment, 1431);
                } else if (index == 1) {
                    FSImagePicker.getInstance().setSelectLimit(selectMaxCount);
                    FSImagePicker.getInstance().pickMulti(mFragment, 2, false, mOnImagePickCompleteListener);
                }
            }
        });
        bottomDialog.show(mFragment);
    }

    /**
     * A recorded video is placed at the front of the list as a type 1 item, carrying its size,
     * length and thumbnail from the recorder.
     */
    private FSCameraRecordListener mCameraRecordListener = new FSCameraRecordListener() {
        @Override
        public void onRecordComplete(String filePath, String thumbNailPath, long fileTime, long fileSize) {
            mRecyclerView.setVisibility(VISIBLE);
            FSImageItem imageItem = new FSImageItem();
            imageItem.type = 1;
            imageItem.fileSize = fileSize;
            imageItem.videoLength = fileTime;
            imageItem.setPath(filePath);
            imageItem.thumbnail = thumbNailPath;
            mInputInfo.images.add(0, imageItem);
            updateView(mInputInfo);
        }

        @Override
        public void onError() {

        }
    };

    private void showVideoPickerDialog() {
        FSPhotoPickerDialog bottomDialog = (FSPhotoPickerDialog) FSFrameDialog
                .createBottomDialog((Activity) mContext, FSPhotoPickerDialog.class, 0, null);
        bottomDialog.setTopBtnText("拍摄视频");
        bottomDialog.setTopBtnImg(R.drawable.fs_icon_pai_she);
        bottomDialog.setTitleVisible(true);
        bottomDialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int index) {
                // The picker limit is the number of videos still allowed.
                int selectMaxCount = mMaxSelectVideoCount - mSelectImageAndVideoAdapter.getVideos().size();
                if (index == 0) {
                    // Index 0 records a new video in a camera fragment whose result comes back
                    // through mCameraRecordListener; index 1 picks existing videos from the
                    // device.
                    FSCameraRecorderFragment cameraRecorderFragment = BaseUIFragment.newFragment(getContext(), FSCameraRecorderFragment.class);
                    cameraRecorderFragment.setCameraRecordListener(mCameraRecordListener);
                    mFragment.showFragment(cameraRecorderFragment);
                } else if (index == 1) {
                    FSImagePicker.getInstance().setSelectLimit(selectMaxCount);
                    FSImagePicker.getInstance().pickMulti(mFragment, 4, false, mOnImagePickCompleteListener);
                }
            }
        });
        bottomDialog.show(mFragment);
    }

    /**
     * Handles results from both pickers and from the camera path in onActivityResult.
     */
    private FSImagePicker.OnImagePickCompleteListener mOnImagePickCompleteListener = new FSImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(final List<FSImageItem> items) {
            if (items != null && items.size() > 0) {
                mRecyclerView.setVisibility(VISIBLE);
                try {
                    for (int i = 0; i < items.size(); i++) {
                        FSImageItem imageItem = items.get(i);
                        // For a video, a small JPEG thumbnail is written into the thumb directory
                        // under the name up to the first dot, and that path is stored on the item.
                        // The video then goes to the front of the list while images are appended.
                        if (items.get(i).type == 1) {
                            // A name with no dot makes indexOf return -1, so substring throws. The
                            // catch below then skips the rest of the batch, but updateView still
                            // shows the items added so far.
                            File file = new File(FSDirContext.getDir(FSDirContext.getVideoDir(), "thumb"), imageItem.name.substring(0, imageItem.name.indexOf(".")));
                            FileOutputStream stream = new FileOutputStream(file);
                            Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(imageItem.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.close();
                            imageItem.thumbnail = file.getAbsolutePath();
                            mInputInfo.images.add(0, imageItem);
                        } else {
                            mInputInfo.images.add(imageItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateView(mInputInfo);
            }
        }

        // Removes by object equality rather than by position, then resyncs the view.
        @Override
        public void onImageDeleteComplete(FSImageItem item) {
            mRecyclerView.setVisibility(VISIBLE);
            mInputInfo.images.remove(item);
            updateView(mInputInfo);
        }
    };


    /**
     * Passes the current audio URL and length so the dialog can show an existing recording. It
     * reads mInputInfo.recordAudio, which must be non-null here.
     */
    private void showRecorderDialog() {
        FSRecordMp3Dialog bottomDialog = (FSRecordMp3Dialog) FSFrameDialog
                .createBottomDialog((Activity) mContext, FSRecordMp3Dialog.class, 0, null);
        Bundle bundle = new Bundle();
        bundle.putString("audioUrl", mInputInfo.recordAudio.onlinePath);
        bundle.putLong("audioLength", mInputInfo.recordAudio.originLength);
        bottomDialog.setArguments(bundle);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.setmRecordListener(mRecordListener);
        bottomDialog.show(mFragment);
    }

    private FSRecordMp3Dialog.RecordListener mRecordListener = new FSRecordMp3Dialog.RecordListener() {

        @Override
        public void onRecordComplete(String url, String time, long timeLength) {
            // A new recording replaces the whole audio object instead of editing the old one.
            mInputInfo.recordAudio = new FSMultiInputInfo.RecordAudio();
            mInputInfo.recordAudio.originLength = timeLength;
            mInputInfo.recordAudio.time = time;
            mInputInfo.recordAudio.onlinePath = url;
            updateRecordView(time);
        }

        @Override
        public void onDeleteAudio() {
            mInputInfo.recordAudio.originLength = 0;
            mInputInfo.recordAudio.onlinePath = "";
            mAudioLayout.setVisibility(GONE);
        }
    };

    public void setChangeListener(MultiViewTextChangeListener changeListener) {
        mOutsideTextChangeListener = changeListener;
    }


    /**
     * Builds the submit payload: the editor text, audio with its URL and length, image paths under
     * pic, and for each video its index, thumbnail, URL, length and size. If a put fails, the
     * partly filled object is still returned.
     */
    public JSONObject getResultJsonObj() {
        JSONObject object = new JSONObject();
        try {
            object.put("text", mEditText.getText().toString());
            JSONObject audioObject = new JSONObject();
            audioObject.put("url", mInputInfo.recordAudio.onlinePath);
            // The length is divided by 1000 and rounded to two decimals; for example, 12345 gives
            // 123.45 after the multiply, which rounds to 123 and returns 1.23. Note that 12345 /
            // 1000 is 12.345, times 100 is 1234.5, which rounds to 1235, giving 12.35.
            audioObject.put("length", Math.round(((float) mInputInfo.recordAudio.originLength / 1000) * 100) / 100F);
            object.put("audio", audioObject);
            JSONArray picArray = new JSONArray();
            for (int i = 0; i < mSelectImageAndVideoAdapter.getImages().size(); i++) {
                picArray.put(mSelectImageAndVideoAdapter.getImages().get(i).getPath());
            }
            object.put("pic", picArray);

            JSONArray videoArray = new JSONArray();
            for (int i = 0; i < mSelectImageAndVideoAdapter.getVideos().size(); i++) {
                FSImageItem item = mSelectImageAndVideoAdapter.getVideos().get(i);
                JSONObject videoObject = new JSONObject();
                videoObject.put("index", item.submitIndex);
                videoObject.put("thumbnail", item.thumbnail);
                videoObject.put("url", item.getPath());
                videoObject.put("length", item.videoLength);
                videoObject.put("size", item.fileSize);
                videoArray.put(videoObject);
            }
            object.put("video", videoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same shape as getResultJsonObj, but the audio also keeps the raw originLength, and video
     * entries leave out length and size.
     */
    public JSONObject getCacheJsonObj() {
        JSONObject object = new JSONObject();
        try {
            object.put("text", mEditText.getText().toString());
            JSONObject audioObject = new JSONObject();
            audioObject.put("url", mInputInfo.recordAudio.onlinePath);
            audioObject.put("length", Math.round(((float) mInputInfo.recordAudio.originLength / 1000) * 100) / 100F);
            audioObject.put("originLength", mInputInfo.recordAudio.originLength);
            object.put("audio", audioObject);
            JSONArray picArray = new JSONArray();
            for (int i = 0; i < mSelectImageAndVideoAdapter.getImages().size(); i++) {
                picArray.put(mSelectImageAndVideoAdapter.getImages().get(i).getPath());
            }
            object.put("pic", picArray);

            JSONArray videoArray = new JSONArray();
            for (int i = 0; i < mSelectImageAndVideoAdapter.getVideos().size(); i++) {
                FSImageItem item = mSelectImageAndVideoAdapter.getVideos().get(i);
                JSONObject videoObject = new JSONObject();
                videoObject.put("index", item.submitIndex);
                videoObject.put("thumbnail", item.thumbnail);
                videoObject.put("url", item.getPath());
                videoArray.put(videoObject);
            }
            object.put("video", videoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The host must forward its activity results here. On success the new photo is added to the
     * gallery, then made the picker's only selection, so the completion listener receives just
     * that one photo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1431 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(FSImagePicker.getInstance().getCurrentPhotoPath())) {
                //通知相册图片增加了
                FSImagePicker.galleryAddPic(getContext(), FSImagePicker.getInstance().getCurrentPhotoPath());
                FSImageItem imageItem = new FSImageItem(FSImagePicker.getInstance().getCurrentPhotoPath(), "");
                FSImagePicker.getInstance().clearSelectedImages();
                FSImagePicker.getInstance().addSelectedImageItem(-1, imageItem);
                FSImagePicker.getInstance().notifyOnImagePickComplete(false);
            } else {
                Log.i("fs_input", "didn't save to your path");
            }
        }
    }


    /**
     * Called after every text change, with the text as it stands after any trimming.
     */
    public interface MultiViewTextChangeListener {
        void onTextChage(String content);
    }

    /**
     * Invoked from mUploadListener: complete after the last task succeeds, fail on any upload
     * error.
     */
    public interface UploadImgsListener {
        void onImgsUploadStart();

        void onImgsUploadComplete();

        void onImgsUploadFail();
    }

    private UploadListener mUploadListener = new UploadListener() {
        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            LogUtil.d("fs_input", "开始上传给七牛图片");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask, String url) {
            LogUtil.d("fs_input", "上传七牛图片成功...url = " + url);
            if (uploadTask.getType() == 2) {
                mSelectImageAndVideoAdapter.getImagesAndVideos().get(mCurrentUploadIndex - 1).setPath(url);
            } else if (uploadTask.getType() == 3) {
                mSelectImageAndVideoAdapter.getImagesAndVideos().get(mCurrentUploadIndex).thumbnail = url;
            } else {
                mSelectImageAndVideoAdapter.getImagesAndVideos().get(mCurrentUploadIndex).setPath(url);
            }

            // After the last task, the completion callback runs and the photo compress directory
            // is deleted, both only when an upload listener is set. Otherwise the index advances
            // and the next upload starts.
            if (mCurrentUploadIndex == mUploadTaskList.size() - 1) {
                if (mUploadImgListener != null) {
                    mUploadImgListener.onImgsUploadComplete();
                    FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
                }
            } else {
                mCurrentUploadIndex++;
                uploadToQiNiu();
            }
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
            LogUtil.d("fs_input", "上传七牛图片失败..");
            if (mUploadImgListener != null) {
                mUploadImgListener.onImgsUploadFail();
            }
        }

        @Override
        public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

        }
    };
}
