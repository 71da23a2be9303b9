/*
 * Custom LinearLayout that composes a post from text, images, videos, voice recordings and an
 * optional link, either for editing or for read-only preview. Every attachment the user adds sits
 * in one mixed list, customItemInfos, tagged by type (0 image, 1 video, 2 voice). Filtered copies
 * of that list feed a grid adapter for images and videos and a list adapter for voices, while
 * correction images sit in a separate read-only grid. A tap on a media button checks the count
 * limit and then the permission. It either opens the camera, picker or recorder at once, or
 * requests the permission, and the shared grant callback picks what to open from the permission
 * string, cameraType and mPermissionType. Capture and picker listeners append results and refresh
 * the adapters, and getResultJsonObj turns the final state into JSON. The layout must be inflated
 * before use, setFragment must be called before any tap, and the host must forward
 * onActivityResult for camera photos to reach this view.
 */
package com.cyvorio.rc.commons.csutom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.fs.FSPicPreviewFragment;
import com.cyvorio.fs.dialog.FSPhotoPickerDialog;
import com.cyvorio.fs.dialog.FSRecordMp3Dialog;
import com.cyvorio.fs.video.FSCameraRecordListener;
import com.cyvorio.fs.video.FSCameraRecorderFragment;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePreviewFragment;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.CustomHomeworkContentInfo;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.CustomAudioView;
import com.cyvorio.rc.commons.widgets.CustomDetailFeedItemView;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.shortvideo.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the image, video, voice and link-close buttons wired in
 * onFinishInflate; mode only decides whether delete icons appear in the user grid.
 */
public class CustomEditView extends LinearLayout implements View.OnClickListener {
    /**
     * Only isEdit compares against MODE_EDIT, so any other value, MODE_PREVIEW included, hides the
     * delete icons in ImageVideoAdapter.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_PREVIEW = 2;

    /**
     * These match the raw type codes stored on FSImageItem throughout this class (0 image, 1
     * video, 2 voice); cameraType only ever holds the first two.
     */
    public static final int TYPE_IMG = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOICE = 2;

    /**
     * Set in mPermissionType only when the video dialog requests storage, so the grant callback
     * opens the multi-video picker before reaching the cameraType checks; onClick resets it to 0.
     */
    private static final int PERMISSINO_TYPE_PICK_MULTIVIDEO = 1;
    /**
     * 文字编辑
     */
    public static final int TYPE_TEXT = 3;

    private Context mContext;
    /**
     * Host fragment used to show previews, dialogs, pickers and permission requests; it must be
     * set through setFragment before any button or grid item is tapped, because those paths
     * dereference it.
     */
    public BaseUIFragment mFragment;
    private AccuracListView listView;
    private AccuracGridView gridView, gridCorrectView;
    private View mImageView;
    private View mVideoView;
    private View mVoiceView;
    private TextView mTextCount;
    private TextView mTvCorrectTag;
    private EditText mEditText;
    /**
     * Defaults are 9 images, 500 characters, 3 voices and 3 videos; the setters below change them
     * without trimming items already attached.
     */
    private int mMaxSelectImgCount = 9;
    private int mMaxEditeLength = 500;
    private int mMaxSelectVoiceCount = 3;
    private int mMaxSelectVideoCount = 3;
    private VoiceAdapter mVoiceAdapter;
    private ImageVideoAdapter mImageVideoAdapter, mImageVideoCorrectAdapter;
    /**
     * Backing list for every attachment the user adds or setDetail loads, in the order they
     * arrived. getImages, getVideos and getVoices build fresh filtered lists from it, so the
     * adapters hold lists separate from this one.
     */
    private List<FSImageItem> customItemInfos = new ArrayList<>();
    /**
     * Filled only by setCorrectImage. These items stay out of customItemInfos, so they count
     * against no limit, show no delete icon and are not counted by isValid, but they are written
     * first under "pic" in the result JSON.
     */
    private List<FSImageItem> correctItemInfos = new ArrayList<>();
    private PermissionService permissionService;

    private int mode = MODE_EDIT;
    private View rlLinkContent;
    private View rlLink;
    private TextView rlLinkName;
    /**
     * Whole link record, kept so getResultJsonObj can write all three roles' links; link and
     * linkName hold only the pair picked for the current role.
     */
    private CustomHomeworkContentInfo.LinkInfo linkInfo;
    private String link;
    private String linkName;

    private CustomDetailFeedItemView.OnLinkClickListener linkClickListener;

    /**
     * Remembers whether the last media button was image or video, so the shared permission
     * callback knows which screen to open after CAMERA or storage is granted.
     */
    private int cameraType = TYPE_IMG;

    private AdapterView.OnItemClickListener mCorrectGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FSImageItem item = mImageVideoCorrectAdapter.getItem(position);
            dealItemClick(item);
        }
    };

    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FSImageItem item = mImageVideoAdapter.getItem(position);
            dealItemClick(item);
        }
    };

    /**
     * Type 0 opens a picture preview with the path and an isNative flag that is the inverse of
     * isOnline; type 1 plays the path in the gesture video fragment; voice items and any other
     * type do nothing.
     */
    private void dealItemClick(FSImageItem item) {
        if (item.type == 0) {
            FSImagePreviewFragment fragment = BaseUIFragment.newFragment(getContext(), FSImagePreviewFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", item.getPath());
            bundle.putBoolean("isNative", !item.isOnline);
            mFragment.showFragment(FSPicPreviewFragment.class, bundle);
            return;
        }

        if (item.type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("play_path", item.getPath());
            mFragment.showFragment(FSGestureVideoFragment.class, bundle);
            return;
        }
    }


    public CustomEditView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Looks up every child by id, so the inflated layout must contain all of them. It creates
     * three adapters and disables delete on the correction grid adapter. The permission service
     * comes from the Context under the custom name "service_permission".
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.iv_custom_image);
        mVideoView = findViewById(R.id.iv_custom_video);
        mVoiceView = findViewById(R.id.iv_custom_voice);
        mTextCount = (TextView) findViewById(R.id.tv_custom_content_number);
        listView = (AccuracListView) findViewById(R.id.list);
        gridView = (AccuracGridView) findViewById(R.id.grid);
        gridCorrectView = (AccuracGridView) findViewById(R.id.grid_correct);
        mTvCorrectTag = findViewById(R.id.tv_correct_gas);
        rlLink = findViewById(R.id.rl_link);
        rlLinkContent = findViewById(R.id.rl_link_content);
        rlLinkName = (TextView) findViewById(R.id.tv_link_name);
        findViewById(R.id.iv_custom_image).setOnClickListener(this);
        findViewById(R.id.iv_custom_video).setOnClickListener(this);
        findViewById(R.id.iv_custom_voice).setOnClickListener(this);
        findViewById(R.id.iv_link_close).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.et_custom_content);
        mEditText.setOnTouchListener(mOnTouchListener);
        mEditText.addTextChangedListener(mTextChangeListener);

        mVoiceAdapter = new VoiceAdapter(getContext());
        mImageVideoAdapter = new ImageVideoAdapter(getContext());
        mImageVideoCorrectAdapter = new ImageVideoAdapter(getContext());
        mImageVideoCorrectAdapter.setIsDelete(false);
        listView.setAdapter(mVoiceAdapter);
        gridView.setAdapter(mImageVideoAdapter);
        gridCorrectView.setAdapter(mImageVideoCorrectAdapter);
        gridView.setOnItemClickListener(mGridItemClickListener);
        gridCorrectView.setOnItemClickListener(mCorrectGridItemClickListener);
        permissionService = (PermissionService) mContext.getSystemService("service_permission");
        // Seeds the counter, e.g. "0/500" for an empty field with the default limit.
        updateEditLength();
    }


    public void setFragment(BaseUIFragment baseUIFragment) {
        mFragment = baseUIFragment;
    }

    /**
     * Appends to correctItemInfos on every call without clearing it first. Null or an empty list
     * hides only the grid and returns before the tag text is made visible.
     */
    public void setCorrectImage(List<String> correctTags) {
        if (correctTags == null || correctTags.size() == 0) {
            gridCorrectView.setVisibility(GONE);
            return;
        }
        mTvCorrectTag.setVisibility(VISIBLE);
        for (int i = 0; i < correctTags.size(); i++) {
            FSImageItem item = new FSImageItem();
            item.type = 0;
            item.setPath(correctTags.get(i));
            correctItemInfos.add(item);
        }
        gridCorrectView.setVisibility(VISIBLE);
        mImageVideoCorrectAdapter.setItems(correctItemInfos);
    }

    private OnMediaClickListener mOnMediaClickListener;


    public interface OnMediaClickListener {
        void onMediaClick(int mediaType);
    }


    /**
     * Counts String length, i.e. UTF-16 units, so 12 typed characters with the default limit show
     * "12/500".
     */
    private void updateEditLength() {
        final int length = mEditText.getText().toString().length();
        mTextCount.setText(length + "/" + mMaxEditeLength);
    }

    private TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Text past the limit, e.g. 520 pasted characters with a limit of 500, is cut to the first
        // 500 and the cursor is put at the end. setText runs this watcher again, which then sees
        // 500 and only refreshes the counter.
        @Override
        public void afterTextChanged(Editable s) {
            mEditText.getSelectionStart();

            if (s.length() > mMaxEditeLength) {
                //截取新字符串
                String newStr = s.toString().substring(0, mMaxEditeLength);
                mEditText.setText(newStr);
                //设置新光标所在的位置
                mEditText.setSelection(mMaxEditeLength);
            }
            updateEditLength();
        }
    };

    /**
     * 上下滑动时候事件冲突
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_custom_content) {
                if (canVerticalScroll(mEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            // Returning false leaves the event to the EditText, so typing, selection and its own
            // scrolling still work.
            return false;
        }
    };


    private boolean canVerticalScroll(EditText editText) {
        // -1 tests upward room and 1 tests downward room; either one is enough.
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /**
     * The three count limits are read only when a button is tapped and when the remaining picker
     * slots are computed.
     */
    public void setMaxSelectImgCount(int count) {
        mMaxSelectImgCount = count;
    }

    public void setMaxVoiceCount(int count) {
        mMaxSelectVoiceCount = count;
    }

    public void setMaxSelectVideoCount(int count) {
        mMaxSelectVideoCount = count;
    }

    /**
     * Adds a LengthFilter so typing stops at the limit as well as being trimmed by the watcher.
     * setFilters replaces any filters set on the field before.
     */
    public void setMaxEditeSize(int count) {
        mMaxEditeLength = count;
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxEditeLength)};
        mEditText.setFilters(filters);//最大输入长度，中英文都是1个字符
        // Until the next text change calls updateEditLength, the counter shows only the limit and
        // not the "n/limit" form.
        mTextCount.setText(mMaxEditeLength + "");
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Doesn't rebind the grid, so rows already on screen pick up the new mode only when the
     * adapter next draws them.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置资源绑定
     *
     * @param linkInfo
     */
    public void setLink(CustomHomeworkContentInfo.LinkInfo linkInfo) {
        // Null hides the row and returns before the assignment, so a linkInfo from an earlier call
        // is kept for the result JSON.
        if (linkInfo == null) {
            rlLink.setVisibility(GONE);
            return;
        }
        this.linkInfo = linkInfo;
        String apiSource = CommonOnlineServices.getApiSource();
        // The role is chosen by substring of the API source, tested as Teacher, then Student, then
        // Parent. If none matches, link and linkName keep the values from an earlier call.
        if (apiSource.contains("Teacher")) {
            link = linkInfo.linkTeacher;
            linkName = linkInfo.linkNameTeacher;
        } else if (apiSource.contains("Student")) {
            link = linkInfo.linkStudent;
            linkName = linkInfo.linkNameStudent;
        } else if (apiSource.contains("Parent")) {
            link = linkInfo.linkParent;
            linkName = linkInfo.linkNameParent;
        }
        // The row shows only when the chosen role has a non-empty link; linkInfo is kept either
        // way for getResultJsonObj.
        if (TextUtils.isEmpty(link)) {
            rlLink.setVisibility(GONE);
        } else {
            rlLink.setVisibility(VISIBLE);
            rlLinkName.setText(linkName);
            // The listener reads the fields when tapped, so it reports the link and name current
            // at tap time.
            rlLinkContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(link, linkName);
                    }
                }
            });
        }
    }

    /**
     * Loads saved content: text only if non-empty, then the link, then voices, videos and pictures
     * appended to customItemInfos without clearing it. Lengths are multiplied by 1000 into the
     * item's videoLength units, e.g. 12 becomes 12000, and getResultJsonObj divides them back.
     */
    public void setDetail(CustomHomeworkContentInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.text)) {
            setText(info.text);
        }
        setLink(info.linkInfo);
        if (info.audioList != null && info.audioList.size() > 0) {
            List<FSImageItem> fsImageItemList = new ArrayList<>();
            for (int i = 0; i < info.audioList.size(); i++) {
                FSImageItem item = new FSImageItem();
                item.type = 2;
                item.setPath(info.audioList.get(i).getPath());
                item.videoLength = info.audioList.get(i).videoLength * 1000L;
                fsImageItemList.add(item);
            }
            customItemInfos.addAll(fsImageItemList);
            // The voice adapter is refreshed only when audio exists; pictures and videos share one
            // grid refresh at the end.
            mVoiceAdapter.setItems(getVoices());
        }
        if (info.videoList != null && info.videoList.size() > 0) {
            List<FSImageItem> fsImageItemList = new ArrayList<>();
            for (int i = 0; i < info.videoList.size(); i++) {
                FSImageItem item = new FSImageItem();
                item.type = 1;
                item.setPath(info.videoList.get(i).getPath());
                item.thumbnail = info.videoList.get(i).thumbnail;
                item.videoLength = info.videoList.get(i).videoLength * 1000L;
                fsImageItemList.add(item);
            }
            customItemInfos.addAll(fsImageItemList);
        }
        if (info.picList != null && info.picList.size() > 0) {
            List<FSImageItem> fsImageItemList = new ArrayList<>();
            for (int i = 0; i < info.picList.size(); i++) {
                FSImageItem item = new FSImageItem();
                item.type = 0;
                item.setPath(info.picList.get(i));
                fsImageItemList.add(item);
            }
            customItemInfos.addAll(fsImageItemList);
        }
        // Grid order is images then videos, so saved pictures show before videos even though
        // videos were appended first.
        mImageVideoAdapter.setItems(getImagesAndVideosExcludeCorrect());
        updateGridViewVisible();
        updateListViewVisible();
    }

    /**
     * Registered on every button click. On grant it chooses what to open from mPermissionType, the
     * permission string and cameraType. Denials do nothing, so the user has to tap the button
     * again.
     */
    private PermissionRequestListener permissionRequestListener = new PermissionRequestListener() {
        @Override
        public void onPermissionGrant(String permission) {
            LogUtil.d("yangxh", permission);
            if (mPermissionType == PERMISSINO_TYPE_PICK_MULTIVIDEO) {
                showPickMultiVideo();
                return;
            }
            // Checked before the single-permission cases because only the video dialog asks for
            // both together; testing RECORD_AUDIO alone first would open the voice recorder for a
            // video request.
            if (permission.contains(Manifest.permission.RECORD_AUDIO) && permission.contains(Manifest.permission.CAMERA)) {
                showVideoRecorder();
                return;
            }
            if (permission.contains(Manifest.permission.RECORD_AUDIO)) {
                showRecorderDialog();
                return;
            }
            // CAMERA alone comes from the photo button, but cameraType still decides between photo
            // capture and video recording.
            if (permission.contains(Manifest.permission.CAMERA)) {
                if (cameraType == TYPE_IMG) {
                    showImageCamera();
                }
                if (cameraType == TYPE_VIDEO) {
                    showVideoRecorder();
                }
                return;
            }
            // Exact match, unlike the contains checks above. Remaining slots are recomputed at
            // grant time, e.g. a limit of 9 with 4 images leaves 5.
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (cameraType == TYPE_IMG) {
                    int selectLimit = mMaxSelectImgCount - getImages().size();
                    FSImagePicker.getInstance().setSelectLimit(selectLimit);
                    FSImagePicker.getInstance().pickMulti(mFragment, 2, false, mOnImagePickCompleteListener);
                } else if (cameraType == TYPE_VIDEO) {
                    int selectLimit = mMaxSelectVideoCount - getVideos().size();
                    FSImagePicker.getInstance().setSelectLimit(selectLimit);
                    FSImagePicker.getInstance().pickMulti(mFragment, 4, false,
                            mOnImagePickCompleteListener);
                }
            }
        }

        @Override
        public void onForeverDenied(String permission) {

        }

        @Override
        public void onPermissionDenied(String permission) {

        }
    };

    /**
     * Reset to 0 on each click, so a stale value from an earlier video request can't redirect a
     * later grant.
     */
    private int mPermissionType;

    /**
     * Adds the shared permission listener before handling the button, and onDetachedFromWindow
     * removes it. Each media button reports to OnMediaClickListener (2 image, 1 video, 0 voice)
     * before the limit check, so the callback fires even when the limit toast appears.
     */
    @Override
    public void onClick(View v) {
        mPermissionType = 0;
        permissionService.getObserver().addListener(permissionRequestListener);
        int id = v.getId();
        if (id == R.id.iv_custom_image) {
            if (mOnMediaClickListener != null) {
                mOnMediaClickListener.onMediaClick(2);
            }
            FSUtils.hideKeyboard((Activity) mContext);
            // Counts only user-added images, not correction images: with a limit of 9 and 9 images
            // attached, the toast shows and nothing opens.
            if (getImages().size() >= mMaxSelectImgCount) {
                FSToastUtil.showShortToast(getContext(), "最多选择" + mMaxSelectImgCount + "张图片");
                return;
            }
            cameraType = TYPE_IMG;
            showImgPickerDialog();
        } else if (id == R.id.iv_custom_video) {
            if (mOnMediaClickListener != null) {
                mOnMediaClickListener.onMediaClick(1);
            }
            if (getVideos().size() >= mMaxSelectVideoCount) {
                FSToastUtil.showShortToast(getContext(), "最多选择" + mMaxSelectVideoCount + "个视频");
                return;
            }
            FSUtils.hideKeyboard((Activity) mContext);
            cameraType = TYPE_VIDEO;
            showVideoPickerDialog();
        } else if (id == R.id.iv_custom_voice) {
            FSUtils.hideKeyboard((Activity) mContext);
            if (mOnMediaClickListener != null) {
                mOnMediaClickListener.onMediaClick(0);
            }
            if (getVoices().size() >= mMaxSelectVoiceCount) {
                FSToastUtil.showShortToast(getContext(), "最多提交" + mMaxSelectVoiceCount + "个音频");
                return;
            }
            // With the microphone granted the recorder opens now; otherwise the grant callback
            // opens it through its RECORD_AUDIO branch.
            if (permissionService.checkPermission(mFragment, Manifest.permission.RECORD_AUDIO)) {
                showRecorderDialog();
            } else {
                permissionService.requestPermission(mFragment, "发布音频需打开麦克风权限", true, new String[]{
                        Manifest.permission.RECORD_AUDIO});
            }
        } else if (id == R.id.iv_link_close) {
            // Nulling linkInfo drops the link keys from getResultJsonObj; link and linkName keep
            // their values but the row is hidden.
            rlLink.setVisibility(GONE);
            linkInfo = null;
        }
    }

    /**
     * Bottom dialog where button 0 takes a photo and needs CAMERA, and button 1 picks from the
     * gallery and needs storage. The limit is computed when a button is pressed, so it reflects
     * images added meanwhile.
     */
    private void showImgPickerDialog() {

        FSPhotoPickerDialog dialog = (FSPhotoPickerDialog) FSFrameDialog.createBottomDialog((Activity) mContext, FSPhotoPickerDialog.class, 0, null);
        dialog.setTopBtnText("拍照");
        dialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnIndex) {
                int limit = mMaxSelectImgCount - getImages().size();
                if (btnIndex == 0) {
                    if (permissionService.checkPermission(mFragment, Manifest.permission.CAMERA)) {
                        showImageCamera();
                    } else {
                        // cameraType is already TYPE_IMG from onClick, so the CAMERA grant
                        // callback opens showImageCamera.
                        permissionService.requestPermission(mFragment, "发布图片需打开相机权限", true, new String[]{
                                Manifest.permission.CAMERA});
                    }
                } else if (btnIndex == 1) {
                    if (permissionService.checkPermission(mFragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        FSImagePicker.getInstance().setSelectLimit(limit);
                        FSImagePicker.getInstance().pickMulti(mFragment, 2, false, mOnImagePickCompleteListener);
                    } else {
                        permissionService.requestPermission(mFragment, "发布图片需打开存储权限（缓存图片视频，降低流量消耗）", true, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        });
        dialog.show(mFragment);
    }

    /**
     * Recording needs both CAMERA and RECORD_AUDIO. If either is missing, both are requested in
     * one call, which the grant callback's combined check handles.
     */
    private void showVideoPickerDialog() {
        FSPhotoPickerDialog dialog = (FSPhotoPickerDialog) FSFrameDialog.createBottomDialog((Activity) mContext, FSPhotoPickerDialog.class, 0, null);
        dialog.setTopBtnText("拍摄视频");
        dialog.setTopBtnImg(R.drawable.fs_icon_pai_she);
        dialog.setTitleVisible(true);
        dialog.setOnBtnClickListener(new FSPhotoPickerDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnIndex) {
                int selectLimit = mMaxSelectVideoCount - getVideos().size();
                if (btnIndex == 0) {
                    if (permissionService.checkPermission(mFragment, Manifest.permission.CAMERA) && permissionService.checkPermission
                            (mFragment, Manifest.permission.RECORD_AUDIO)) {
                        showVideoRecorder();
                    } else {
                        permissionService.requestPermission(mFragment, "发布视频需打开麦克风、相机权限", true, new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
                    }
                } else if (btnIndex == 1) {
                    if (permissionService.checkPermission(mFragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        FSImagePicker.getInstance().setSelectLimit(selectLimit);
                        FSImagePicker.getInstance().pickMulti(mFragment, 4, false, mOnImagePickCompleteListener);
                    } else {
                        // Must be set before the request, because the storage grant callback tests
                        // mPermissionType before anything else.
                        mPermissionType = PERMISSINO_TYPE_PICK_MULTIVIDEO;
                        permissionService.requestPermission(mFragment, "发布视频需打开存储权限（缓存图片视频，降低流量消耗）", true, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        });
        dialog.show(mFragment);
    }

    private void showPickMultiVideo() {
        // Same limit arithmetic as the dialog's gallery branch, e.g. a limit of 3 with 1 video
        // allows 2 more.
        int selectLimit = mMaxSelectVideoCount - getVideos().size();
        FSImagePicker.getInstance().setSelectLimit(selectLimit);
        FSImagePicker.getInstance().pickMulti(mFragment, 4, false, mOnImagePickCompleteListener);
    }

    /**
     * Sets the completion listener before takePicture. The captured photo comes back through
     * onActivityResult under request code 1431, which ends in notifyOnImagePickComplete.
     */
    private void showImageCamera() {
        FSImagePicker.getInstance().setOnImagePickCompleteListener(mOnImagePickCompleteListener);
        FSImagePicker.getInstance().takePicture(mFragment, 1431, false);
    }

    private void showVideoRecorder() {
        // The recorder fragment reports through mCameraRecordListener, which appends the video and
        // refreshes the grid.
        FSCameraRecorderFragment fragment = BaseUIFragment.newFragment(getContext(), FSCameraRecorderFragment.class);
        fragment.setCameraRecordListener(mCameraRecordListener);
        mFragment.showFragment(fragment);
    }

    private void showRecorderDialog() {
        // Outside taps don't cancel the recorder, so a recording in progress isn't lost by a stray
        // touch.
        FSRecordMp3Dialog recordMp3Dialog = (FSRecordMp3Dialog) FSFrameDialog.createBottomDialog((Activity) mContext, FSRecordMp3Dialog.class, 0, null);
        recordMp3Dialog.setArguments(new Bundle());
        recordMp3Dialog.setCanceledOnTouchOutside(false);
        recordMp3Dialog.setmRecordListener(mRecordListener);
        recordMp3Dialog.show(mFragment);
    }

    /**
     * A finished recording becomes a type 2 item holding the recorder's length, and the voice list
     * is rebuilt from customItemInfos.
     */
    private FSRecordMp3Dialog.RecordListener mRecordListener
            = new FSRecordMp3Dialog.RecordListener() {

        @Override
        public void onRecordComplete(String filePath, String duration, long videoLength) {
            FSImageItem item = new FSImageItem();
            item.videoLength = videoLength;
            item.setPath(filePath);
            item.type = 2;
            customItemInfos.add(item);
            mVoiceAdapter.setItems(getVoices());
            updateListViewVisible();
        }

        @Override
        public void onDeleteAudio() {

        }
    };

    /**
     * 获取结果json数据
     */
    public JSONObject getResultJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                jsonObject.put("text", mEditText.getText().toString());
            }

            JSONArray audioArray = new JSONArray();
            for (int i = 0; i < getVoices().size(); i++) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("url", getVoices().get(i).getPath());
                // Divides by 1000 and rounds to two decimals: 12345 gives 12.345, times 100 about
                // 1234.5, rounded 1235, divided by 100 is 12.35.
                float videoLength = (float) Math.round(getVoices().get(i).videoLength / 1000f * 100) / 100;
                itemJson.put("length", videoLength);
                audioArray.put(itemJson);
            }
            if (audioArray.length() > 0) {
                jsonObject.put("audio", audioArray);
            }

            JSONArray imgArray = new JSONArray();
            // Correction image paths come first, then user image paths, all in one flat string
            // array.
            for (int i = 0; i < correctItemInfos.size(); i++) {
                imgArray.put(correctItemInfos.get(i).getPath());
            }
            for (int i = 0; i < getImages().size(); i++) {
                imgArray.put(getImages().get(i).getPath());
            }
            if (imgArray.length() > 0) {
                jsonObject.put("pic", imgArray);
            }

            JSONArray videoArray = new JSONArray();
            for (int i = 0; i < getVideos().size(); i++) {
                FSImageItem item = getVideos().get(i);
                JSONObject itemJson = new JSONObject();
                itemJson.put("coverImg", item.thumbnail);
                itemJson.put("videoUrl", item.getPath());
                float videoLength = (float) Math.round(item.videoLength / 1000f * 100) / 100;
                itemJson.put("length", videoLength);
                videoArray.put(itemJson);
            }
            if (videoArray.length() > 0) {
                jsonObject.put("video", videoArray);
            }

            // All three roles' links and names are written, whichever one was shown.
            if (linkInfo != null) {
                jsonObject.put("linkTeacher", linkInfo.linkTeacher);
                jsonObject.put("linkNameTeacher", linkInfo.linkNameTeacher);
                jsonObject.put("linkStudent", linkInfo.linkStudent);
                jsonObject.put("linkNameStudent", linkInfo.linkNameStudent);
                jsonObject.put("linkParent", linkInfo.linkParent);
                jsonObject.put("linkNameParent", linkInfo.linkNameParent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public JSONObject getCacheJsonObj() {
        // Returns a new object with no keys.
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * Stores a recorded video as a type 1 item with its size, length and cover path, then rebuilds
     * the grid. onError leaves the state unchanged.
     */
    private FSCameraRecordListener mCameraRecordListener = new FSCameraRecordListener() {
        @Override
        public void onRecordComplete(String videoPath, String videoCover, long videoLength, long videoSize) {
            FSImageItem item = new FSImageItem();
            item.type = 1;
            item.fileSize = videoSize;
            item.videoLength = videoLength;
            item.setPath(videoPath);
            item.thumbnail = videoCover;
            customItemInfos.add(item);
            mImageVideoAdapter.setItems(getImagesAndVideosExcludeCorrect());
            updateGridViewVisible();
        }

        @Override
        public void onError() {

        }

    };

    /**
     * Receives images and videos from the gallery picker and from the camera path. For type 1 it
     * writes a micro-kind JPEG thumbnail into the "thumb" folder of the video directory, named
     * after the file name up to its first dot, e.g. "clip.mp4" becomes "clip". Items already
     * present by equals are not added again. Any exception, e.g. a name with no dot or a null
     * thumbnail, stops the remaining items, yet the grid still refreshes with those added.
     */
    private FSImagePicker.OnImagePickCompleteListener mOnImagePickCompleteListener = new FSImagePicker.OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(List<FSImageItem> item) {
            try {
                if (item != null) {
                    if (item.size() > 0) {
                        for (int i = 0; i < item.size(); i++) {
                            FSImageItem itemInfo = item.get(i);
                            if (item.get(i).type == 1) {
                                File filePath = new File(FSDirContext.getDir(FSDirContext.getVideoDir(), "thumb"), itemInfo.name.substring(0, itemInfo.name.indexOf("."))
                                );
                                FileOutputStream out = new FileOutputStream(filePath);
                                ThumbnailUtils.createVideoThumbnail(itemInfo.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND).compress
                                        (Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                                itemInfo.thumbnail = filePath.getAbsolutePath();
                                if (!customItemInfos.contains(itemInfo))
                                    customItemInfos.add(itemInfo);
                            } else {
                                if (!customItemInfos.contains(itemInfo))
                                    customItemInfos.add(itemInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mImageVideoAdapter.setItems(getImagesAndVideosExcludeCorrect());
            updateGridViewVisible();
        }

        @Override
        public void onImageDeleteComplete(FSImageItem item) {
            customItemInfos.remove(item);
        }
    };

    /**
     * The host passes the view that launched the camera. Only request code 1431, RESULT_OK and
     * view == this go further, so when several editors share a screen only one takes the photo.
     * The photo is added to the gallery, made the picker's sole selection and announced through
     * notifyOnImagePickComplete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, CustomEditView view) {
        LogUtil.d("wutong viewId", "" + view.getId());
        LogUtil.d("wutong thisId", "" + getId());
        if (requestCode == 1431) {
            if (resultCode == Activity.RESULT_OK && view == this) {
                if (TextUtils.isEmpty(FSImagePicker.getInstance().getCurrentPhotoPath())) {
                    Log.i("wutong", "didn't save to your path");
                } else {
                    FSImagePicker.galleryAddPic(getContext(), FSImagePicker.getInstance().getCurrentPhotoPath());
                    FSImageItem item = new FSImageItem(FSImagePicker.getInstance().getCurrentPhotoPath(), "");
                    FSImagePicker.getInstance().clearSelectedImages();
                    FSImagePicker.getInstance().addSelectedImageItem(-1, item);
                    FSImagePicker.getInstance().notifyOnImagePickComplete(false);
                }
            }
        }
    }

    /**
     * Shared by both adapters: voice rows fill only customAudioView and delete, while image and
     * video rows fill the other fields.
     */
    class ViewHolder {
        private RelativeLayout content;
        private ImageView img;
        private ImageView delete;
        private RelativeLayout videoLayout;
        private TextView length;

        private CustomAudioView customAudioView;
    }

    class VoiceAdapter extends SingleTypeAdapter<FSImageItem> {
        public VoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.layout_custom_item_voice, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.customAudioView = (CustomAudioView) convertView.findViewById(R.id.cav);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FSImageItem item = getItem(position);
            // The delete listener is rebound on every bind so it captures this position's item,
            // not the one a recycled row held before.
            viewHolder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateVoice(item);
                }
            });
            viewHolder.customAudioView.setData(item.getPath(), item.videoLength);
            return convertView;
        }
    }

    /**
     * One class serves both grids; the correction grid instance has mIsDelete false.
     */
    class ImageVideoAdapter extends SingleTypeAdapter<FSImageItem> {

        private boolean mIsDelete = true;

        public ImageVideoAdapter(Context context) {
            super(context);
        }

        public void setIsDelete(boolean isDelete) {
            mIsDelete = isDelete;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.layout_custom_item_imagevideo, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.content = (RelativeLayout) convertView.findViewById(R.id.fl_content);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                viewHolder.length = (TextView) convertView.findViewById(R.id.tv_video_length);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FSImageItem item = getItem(position);
            if (item.type == 1) {
                if (item.thumbnail != null && item.thumbnail.startsWith("http")) {
                    ImageFetcher.getImageFetcher().loadImage(item.thumbnail, new RoundedBitmapDisplayer(viewHolder.img, UIUtils.dip2px(8)), R.drawable
                            .default_image);
                } else {
                    ImageFetcher.getImageFetcher().loadImage("file://" + item.thumbnail, new RoundedBitmapDisplayer(viewHolder.img, UIUtils
                            .dip2px(8)), R.drawable.default_image);
                }

            } else {
                if (item.getPath() != null && item.getPath().startsWith("http")) {
                    ImageFetcher.getImageFetcher().loadImage(item.getPath(), new RoundedBitmapDisplayer(viewHolder.img, UIUtils.dip2px(8)), R.drawable
                            .default_image);
                } else {
                    ImageFetcher.getImageFetcher().loadImage("file://" + item.getPath(), new RoundedBitmapDisplayer(viewHolder.img, UIUtils
                            .dip2px(8)), R.drawable.default_image);
                }

            }
            // The delete icon shows only in edit mode on a delete-enabled adapter, so the
            // correction grid never shows it.
            viewHolder.delete.setVisibility(isEdit() && mIsDelete ? VISIBLE : GONE);
            viewHolder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateImageAndVideo(item);
                }
            });
            if (item.type == 1) {
                // Only video rows show the duration overlay, formatted from videoLength.
                viewHolder.length.setText(DateUtil.formatProgressTime(item.videoLength));
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Each call scans customItemInfos and returns a new list in insertion order, so counts always
     * reflect the current backing list.
     */
    private List<FSImageItem> getImages() {
        List<FSImageItem> imgItems = new ArrayList<>();
        List<FSImageItem> items = customItemInfos;
        for (FSImageItem item : items) {
            if (item.type == 0)
                imgItems.add(item);
        }
        return imgItems;
    }

    private List<FSImageItem> getVideos() {
        List<FSImageItem> videoItems = new ArrayList<>();
        List<FSImageItem> items = customItemInfos;
        for (FSImageItem item : items) {
            if (item.type == 1)
                videoItems.add(item);
        }
        return videoItems;
    }

    private List<FSImageItem> getVoices() {
        List<FSImageItem> items = customItemInfos;
        List<FSImageItem> voiceItems = new ArrayList<>();
        for (FSImageItem item : items) {
            if (item.type == 2)
                voiceItems.add(item);
        }
        return voiceItems;
    }

    /**
     * Images come before videos regardless of add order: a video added before an image still
     * appears after it.
     */
    public List<FSImageItem> getImagesAndVideosExcludeCorrect() {
        List<FSImageItem> allItems = new ArrayList<>();
        allItems.addAll(getImages());
        allItems.addAll(getVideos());
        return allItems;
    }

    /**
     * Same as above, with correction images put first; no method in this view calls it.
     */
    public List<FSImageItem> getImagesAndVideos() {
        List<FSImageItem> allItems = new ArrayList<>();
        allItems.addAll(correctItemInfos);
        allItems.addAll(getImages());
        allItems.addAll(getVideos());
        return allItems;
    }

    /**
     * The adapter holds a list built separately by getImagesAndVideosExcludeCorrect, so removing
     * from customItemInfos alone would leave the row visible; both are updated and the grid hides
     * when empty.
     */
    private void updateImageAndVideo(FSImageItem item) {
        customItemInfos.remove(item);
        mImageVideoAdapter.getItems().remove(item);
        mImageVideoAdapter.notifyDataSetChanged();
        updateGridViewVisible();
    }

    /**
     * Keeps the backing list and the voice adapter in step, then hides the list when no voices
     * remain.
     */
    private void updateVoice(FSImageItem item) {
        customItemInfos.remove(item);
        mVoiceAdapter.removeItem(item);
        updateListViewVisible();
    }

    /**
     * True when any user media or non-empty text exists; correction images and the link don't
     * count.
     */
    public boolean isValid() {
        return getVideos().size() != 0
                || getImages().size() != 0 || getVoices().size() != 0 || !TextUtils.isEmpty(mEditText.getText().toString());
    }

    private boolean isEdit() {
        return mode == MODE_EDIT;
    }

    /**
     * Removes the permission listener added in onClick. Hiding the keyboard sits in a try block
     * because mFragment may be null or already gone, and any exception is only printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionRequestListener);
        }
        try {
            UIUtils.hideInputMethod(mFragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility follows the adapter's count rather than customItemInfos, so callers must update
     * the adapter first.
     */
    private void updateGridViewVisible() {
        if (mImageVideoAdapter.getCount() == 0) {
            gridView.setVisibility(GONE);
        } else {
            gridView.setVisibility(VISIBLE);
        }
    }

    private void updateListViewVisible() {
        if (mVoiceAdapter.getCount() == 0) {
            listView.setVisibility(GONE);
        } else {
            listView.setVisibility(VISIBLE);
        }
    }

    public void setOnLinkClickListener(CustomDetailFeedItemView.OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        this.mOnMediaClickListener = onMediaClickListener;
    }

    public interface MultiViewTextChangeListener {
        void onTextChage(String text);
    }
}
