/*
 * Keeps one shared image-picking session: the selection settings (single or multi mode, limit,
 * camera tile, crop mode and size), the ordered list of selected items, the loaded image sets and
 * three kinds of listeners. pickSingle, pickMulti and pickAndCrop store their settings and
 * listener on the shared instance, then show a grid or crop fragment. Selection edits go through
 * addSelectedImageItem and deleteSelectedImageItem, which renumber the items and notify the change
 * listeners; notifyOnImagePickComplete hands a copy of the selection to the single pick listener.
 * The takePicture variants register a camera permission listener, then either start capture at
 * once when permission is held or request it, with the listener starting capture once it is
 * granted. onDestroy drops the change and crop listener lists and the image sets, but keeps the
 * selection and the pick listener.
 */
package com.cyvorio.fs.xutils.ImagePicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageSet;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("LongLogTag")
public class FSImagePicker {

    /**
     * Request code constants for callers; the takePicture methods take the request code they use
     * as a parameter.
     */
    public static final int REQ_CAMERA = 1431;
    public static final int REQ_PREVIEW = 2347;

    public static final String KEY_PIC_PATH = "key_pic_path";
    public static final String KEY_PIC_SELECTED_POSITION = "key_pic_selected";

    /**
     * onImagePickComplete receives the copy built by getSelectedImages, and onImageDeleteComplete
     * is reached through notifyOnImageDeleteListener.
     */
    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<FSImageItem> items);

        void onImageDeleteComplete(FSImageItem items);
    }

    /**
     * Receives the selection size after the change, plus the current limit, from
     * notifyImageSelectedChanged.
     */
    public interface OnImageSelectedChangeListener {
        void onImageSelectChange(int position, FSImageItem item, int selectedItemsCount, int maxSelectLimit);
    }

    /**
     * The ratio reaches listeners through notifyImageCropComplete, which takes an int and widens
     * it to this float.
     */
    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bitmap, float ratio);
    }

    /**
     * Lazily creates one shared instance; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static FSImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (FSImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new FSImagePicker();
                }
            }
        }
        return mInstance;
    }

    /**
     * Public and mutable: pickAndCrop sets cropMode true and overwrites cropSize, while pickSingle
     * and pickMulti set cropMode back to false.
     */
    public boolean cropMode = false;
    public int cropSize = 120;

    /**
     * Default limit of 9, compared only in notifyImageSelectedChanged; nothing in this class
     * refuses an add that goes past it.
     */
    private int selectLimit = 9;
    /**
     * Only the pick methods change the mode, through the private setter: pickSingle and
     * pickAndCrop choose single, pickMulti chooses multi.
     */
    private int selectMode = Select_Mode.MODE_MULTI;
    private boolean shouldShowCamera = true;
    private OnImagePickCompleteListener mOnImagePickCompleteListener;
    /**
     * Both listener lists are created on the first add and set back to null by onDestroy, so every
     * use checks for null first.
     */
    private List<OnImageSelectedChangeListener> mImageSelectedChangeListeners;
    private List<OnImageCropCompleteListener> mImageCropCompleteListeners;
    /**
     * Holds the same list object passed to setImageSets, so clearImageSets also empties that
     * caller's list.
     */
    private List<FSImageSet> mImageSets;
    /**
     * Rewritten by createImageSaveFile each time a capture is prepared, so it holds the path of
     * the most recent camera output file.
     */
    private String mCurrentPhotoPath;
    /**
     * Index into mImageSets used by getImageItemsOfCurrentImageSet; onDestroy resets it to 0.
     */
    private int mCurrentSelectedImageSetPosition = 0;
    /**
     * The first field holds the camera permission listener and the second the storage one; they
     * are kept so the next call can unregister the previous listener before registering a new one.
     */
    private PermissionRequestListener permissionRequestListener1, permissionRequestListener2;

    /**
     * Kept in the order of selection; autoCompare copies each item's index in this list into its
     * indexAutoCompare.
     */
    List<FSImageItem> mSelectedImages = new ArrayList<>();

    private static FSImagePicker mInstance;

    public interface Select_Mode {
        int MODE_SINGLE = 0;
        int MODE_MULTI = 1;

    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectMode() {
        return selectMode;
    }

    private void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isShouldShowCamera() {
        return shouldShowCamera;
    }

    private void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * No duplicate check is made, so a listener added twice is notified twice per change.
     */
    public void addOnImageSelectedChangeListener(OnImageSelectedChangeListener listener) {
        if (mImageSelectedChangeListeners == null) {
            mImageSelectedChangeListeners = new ArrayList<>();
            Log.i("imgpick", "=====create new ImageSelectedListener List");
        }
        mImageSelectedChangeListeners.add(listener);
        Log.i("imgpick", "=====addOnImageSelectedChangeListener:" + listener.getClass().toString());
    }

    /**
     * List.remove drops only the first matching entry, so one call undoes one add.
     */
    public void removeOnImageItemSelectedChangeListener(OnImageSelectedChangeListener listener) {
        if (mImageSelectedChangeListeners == null) {
            return;
        }

        Log.i("imgpick", "=====remove from mImageSelectedChangeListeners:" + listener.getClass().toString());
        mImageSelectedChangeListeners.remove(listener);
    }

    /**
     * The item has already been added or removed when this runs. Notification is skipped for an
     * add that pushed the count above the limit (limit 9, tenth item gives 10 > 9) and for a
     * removal that leaves the count exactly at the limit; every other change is passed on with the
     * new count.
     */
    private void notifyImageSelectedChanged(int position, FSImageItem item, boolean isAdd) {
        if ((isAdd && getSelectImageCount() > selectLimit) || (!isAdd && getSelectImageCount() == selectLimit)) {
            Log.i("imgpick", "=====ignore notifyImageSelectedChanged:isAdd?" + isAdd);
            return;
        }

        if (mImageSelectedChangeListeners == null) {
            return;
        }

        Log.i("imgpick", "=====notify mImageSelectedChangeListeners:item=" + item.getPath());
        for (OnImageSelectedChangeListener listener : mImageSelectedChangeListeners) {
            listener.onImageSelectChange(position, item, mSelectedImages.size(), selectLimit);
        }

    }

    /**
     * Like the selection listeners, this list allows duplicates and keeps each listener until it
     * is removed or onDestroy runs.
     */
    public void addOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        if (mImageCropCompleteListeners == null) {
            mImageCropCompleteListeners = new ArrayList<>();
            Log.i("imgpick", "=====create new ImageCropCompleteListener List");
        }
        mImageCropCompleteListeners.add(listener);
        Log.i("imgpick", "=====addOnImageCropCompleteListener:" + listener.getClass().toString());
    }

    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        if (mImageCropCompleteListeners == null) {
            return;
        }

        mImageCropCompleteListeners.remove(listener);
        Log.i("imgpick", "=====remove mImageCropCompleteListeners:" + listener.getClass().toString());
    }

    /**
     * The log line calls bitmap.toString(), so a null bitmap throws before any listener is called.
     */
    public void notifyImageCropComplete(Bitmap bitmap, int ratio) {
        if (mImageCropCompleteListeners == null) {
            return;
        }
        Log.i("imgpick", "=====notify onImageCropCompleteListener  bitmap=" + bitmap.toString() + "  ratio=" + ratio);
        for (OnImageCropCompleteListener listener : mImageCropCompleteListeners) {
            listener.onImageCropComplete(bitmap, ratio);
        }

    }

    /**
     * Replaces any earlier listener, because one pick listener is held at a time; the log line
     * needs a non-null listener.
     */
    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        this.mOnImagePickCompleteListener = listener;
        Log.i("imgpick", "=====setOnImagePickCompleteListener:" + listener.getClass().toString());
    }

    public void notifyOnImageDeleteListener(FSImageItem items) {
        if (mOnImagePickCompleteListener != null) {
            mOnImagePickCompleteListener.onImageDeleteComplete(items);
        }
    }

    /**
     * When isOrigin is true, each selected item is flagged; when false, the flags are left as they
     * were. The copy holds the same item objects, so the flag also changes the items in
     * mSelectedImages.
     */
    public void notifyOnImagePickComplete(boolean isOrigin) {
        if (mOnImagePickCompleteListener != null) {
            List<FSImageItem> selected = getSelectedImages();
            if (isOrigin) {
                for (int i = 0; i < selected.size(); i++) {
                    selected.get(i).isOrigin = isOrigin;
                }
            }
            Log.i("imgpick", "=====notify mOnImagePickCompleteListener:selected size=" + selected.size());
            mOnImagePickCompleteListener.onImagePickComplete(selected);

        }
    }

    public List<FSImageSet> getImageSets() {
        return mImageSets;
    }

    /**
     * Returns the current set's live item list, or null when no sets are loaded; a position past
     * the end of mImageSets throws IndexOutOfBoundsException.
     */
    public List<FSImageItem> getImageItemsOfCurrentImageSet() {
        if (mImageSets != null) {
            return mImageSets.get(mCurrentSelectedImageSetPosition).imageItems;
        }
        return null;
    }

    public void setImageSets(List<FSImageSet> imageSets) {
        this.mImageSets = imageSets;
    }

    public void clearImageSets() {
        if (mImageSets != null) {
            mImageSets.clear();
            mImageSets = null;
        }
    }

    public int getCurrentSelectedImageSetPosition() {
        return mCurrentSelectedImageSetPosition;
    }

    public void setCurrentSelectedImageSetPosition(int position) {
        this.mCurrentSelectedImageSetPosition = position;
    }

    /**
     * Appends without checking for duplicates or the limit, renumbers, then notifies; the
     * notification may be skipped as notifyImageSelectedChanged describes.
     */
    public void addSelectedImageItem(int position, FSImageItem item) {
        mSelectedImages.add(item);
        autoCompare();
        Log.i("imgpick", "=====addSelectedImageItem:" + item.getPath());
        notifyImageSelectedChanged(position, item, true);
    }

    /**
     * Removes the first equal entry; when the item is not in the list, the list is still
     * renumbered and listeners are still notified.
     */
    public void deleteSelectedImageItem(int position, FSImageItem item) {
        mSelectedImages.remove(item);
        autoCompare();
        Log.i("imgpick", "=====deleteSelectedImageItem:" + item.getPath());
        notifyImageSelectedChanged(position, item, false);
    }

    /**
     * Afterwards the item at list index i has indexAutoCompare == i; removing the first of three
     * items renumbers the other two to 0 and 1, while the removed item keeps its old number.
     */
    private void autoCompare() {
        for (int i = 0; i < mSelectedImages.size(); i++) {
            mSelectedImages.get(i).indexAutoCompare = i;
        }
    }


    /**
     * The position is ignored; membership is decided by the item's equals.
     */
    public boolean isSelect(int position, FSImageItem item) {
        return mSelectedImages.contains(item);
    }

    //已选择的图片数量
    public int getSelectImageCount() {
        if (mSelectedImages == null) {
            return 0;
        }

        return mSelectedImages.size();
    }

    /**
     * The selection, the pick listener and the mode settings survive this, so a later session
     * starts with the old selection unless clearSelectedImages is called.
     */
    public void onDestroy() {
        if (mImageSelectedChangeListeners != null) {
            mImageSelectedChangeListeners.clear();
            mImageSelectedChangeListeners = null;
        }

        if (mImageCropCompleteListeners != null) {
            mImageCropCompleteListeners.clear();
            mImageCropCompleteListeners = null;
        }

        clearImageSets();

        mCurrentSelectedImageSetPosition = 0;


        Log.i("imgpick", "=====destroy:clear all data and listeners");
    }

    /**
     * A new list is returned, so callers can change it without touching the selection, but the
     * items in it are shared.
     */
    public List<FSImageItem> getSelectedImages() {
        List<FSImageItem> selectImages = new ArrayList<>();
        selectImages.addAll(mSelectedImages);
        return selectImages;
    }

    public void clearSelectedImages() {
        if (mSelectedImages != null) {
            mSelectedImages.clear();
            Log.i("imgpick", "=====clear all selected images");
        }
    }


    /**
     * Maps the crop frame, given in view coordinates, onto bitmap pixels, with region being where
     * the bitmap is drawn. ratio is the drawn width over the pixel width, and it is used for both
     * axes. Example: a 1000-pixel-wide bitmap drawn 500 wide at left 100 gives ratio 0.5, so a
     * frame at left 150 and 200 wide gives x = (150 - 100) / 0.5 = 100 and width = 400.
     */
    public static Bitmap makeCropBitmap(Bitmap bitmap, Rect finalrect, RectF region, int cropSize) {
        float ratio = region.width() / (float) bitmap.getWidth();

        int x = (int) ((finalrect.left - region.left) / ratio);
        int y = (int) ((finalrect.top - region.top) / ratio);
        int width = (int) (finalrect.width() / ratio);
        int height = (int) (finalrect.height() / ratio);

        // A frame that reaches past the image's left or top edge gives a negative offset, which is
        // moved to the edge.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        // The width and height are trimmed so the rectangle stays inside the bitmap, as
        // Bitmap.createBitmap requires.
        if (x + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - x;
        }

        if (y + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - y;
        }


        int outSize = width < cropSize ? cropSize : width;
        if (width <= cropSize) {
            cropSize = outSize;
        }
        try {
            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            // The crop is scaled to a cropSize square unless one of its sides already equals
            // cropSize; with cropSize 120, a 400x400 crop becomes 120x120, and a 120x90 crop is
            // kept as it is.
            if (cropSize != width && cropSize != height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, cropSize, cropSize, true);
            }
        } catch (OutOfMemoryError e) {
            Log.v("imgpick", "OOM when create bitmap");
            return bitmap;
        }

        return bitmap;
    }

    /**
     * Only the path is made here; no file is created. The name has one-second resolution, so two
     * calls in the same second give the same path. It also updates mCurrentPhotoPath.
     */
    private File createImageSaveFile(Context context) {
        File storageDir = CommonDirContext.getImageCacheDir();
        @SuppressLint("SimpleDateFormat") String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File imageFile = new File(storageDir, imageFileName + ".jpg");
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        Log.i("imgpick", "=====camera path:" + mCurrentPhotoPath);
        return imageFile;
    }

    /**
     * Does nothing unless act is a FragmentActivity. Only the previous camera listener is
     * unregistered before the new one is registered.
     */
    public void takePicture(final Activity act, final int requestCode) {
        if (act instanceof FragmentActivity) {
            // Gets the permission service as a system service under a custom name, and casts it,
            // so the activity must return a PermissionService for that name.
            PermissionService service = (PermissionService) act.getSystemService("service_permission");
            if (permissionRequestListener1 != null)
                service.getObserver().removeListener(permissionRequestListener1);
            permissionRequestListener1 = new PermissionRequestListener() {
                @Override
                public void onPermissionGrant(String permissionName) {
                    // The granted name is matched with contains, so any granted permission whose
                    // name includes the camera permission starts capture.
                    if (!permissionName.contains(Manifest.permission.CAMERA)) {
                        return;
                    }
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(act.getPackageManager()) != null) {
                        File photoFile = createImageSaveFile(act);
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    getUriForFile(act, photoFile));
                        }
                    }

                    act.startActivityForResult(takePictureIntent, requestCode);

                }

                @Override
                public void onPermissionDenied(String permissionName) {

                }

                @Override
                public void onForeverDenied(String permissionName) {

                }
            };
            // The listener is registered before the check so that a grant from the request below
            // reaches it; it stays registered until a later takePicture or pickMulti call removes
            // it.
            service.getObserver().addListener(permissionRequestListener1);
            FragmentActivity activity = (FragmentActivity) act;
            if (service.checkPermission(activity, Manifest.permission.CAMERA)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(act.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = createImageSaveFile(act);
                    if (photoFile != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                getUriForFile(act, photoFile));
                    }
                }

                act.startActivityForResult(takePictureIntent, requestCode);
            } else {
                service.requestPermission(activity, "\u4e0a\u4f20\u56fe\u7247\u9700\u6253\u5f00\u76f8\u673a\u6743\u9650", true, Manifest.permission.CAMERA);
            }
        }
    }

    private Uri getUriForFile(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * Unregisters both stored listeners before registering a new camera listener; the result goes
     * to the fragment through its own startActivityForResult. The fragment must be attached,
     * because getActivity() and getContext() are dereferenced.
     */
    public void takePicture(final Fragment fragment, final int requestCode) {
        PermissionService service = (PermissionService) fragment.getActivity().getSystemService("service_permission");
        if (permissionRequestListener2 != null)
            service.getObserver().removeListener(permissionRequestListener2);
        if (permissionRequestListener1 != null)
            service.getObserver().removeListener(permissionRequestListener1);
        permissionRequestListener1 = new PermissionRequestListener() {
            @Override
            public void onPermissionGrant(String permissionName) {
                if (permissionName.contains(Manifest.permission.CAMERA)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture intent built in the fragment variants carries
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = createImageSaveFile(fragment.getContext());
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    getUriForFile(fragment.getContext(), photoFile));
                            Log.i("imgpick", "=====file ready to take photo:" + photoFile.getAbsolutePath());
                        }
                    }

                    fragment.startActivityForResult(takePictureIntent, requestCode);
                }
            }

            @Override
            public void onPermissionDenied(String permissionName) {

            }

            @Override
            public void onForeverDenied(String permissionName) {

            }
        };
        service.getObserver().addListener(permissionRequestListener1);
        if (service.checkPermission(fragment, Manifest.permission.CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = createImageSaveFile(fragment.getContext());
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            getUriForFile(fragment.getContext(), photoFile));
                    Log.i("imgpick", "=====file ready to take photo:" + photoFile.getAbsolutePath());
                }
            }

            fragment.startActivityForResult(takePictureIntent, requestCode);
        } else {
            service.requestPermission(fragment, "\u4e0a\u4f20\u56fe\u7247\u9700\u6253\u5f00\u76f8\u673a\u6743\u9650", true, new String[]{Manifest.permission.CAMERA});
        }
    }


    /**
     * When showCamera is false, no listener is registered and no permission is requested, so
     * capture starts only if camera permission is already held. Both old listeners are
     * unregistered in either case.
     */
    public void takePicture(final Fragment fragment, final int requestCode, final boolean showCamera) {
        PermissionService service = (PermissionService) fragment.getActivity().getSystemService("service_permission");
        if (permissionRequestListener2 != null)
            service.getObserver().removeListener(permissionRequestListener2);
        if (permissionRequestListener1 != null)
            service.getObserver().removeListener(permissionRequestListener1);
        if (showCamera) {
            permissionRequestListener1 = new PermissionRequestListener() {
                @Override
                public void onPermissionGrant(String permissionName) {
                    if (permissionName.contains(Manifest.permission.CAMERA)) {
                        // The capture starts once the granted name contains CAMERA.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = createImageSaveFile(fragment.getContext());
                                if (photoFile != null) {
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            getUriForFile(fragment.getContext(), photoFile));
                                    Log.i("imgpick", "=====file ready to take photo:" + photoFile.getAbsolutePath());
                                }
                            }

                            fragment.startActivityForResult(takePictureIntent, requestCode);
                    }
                }

                @Override
                public void onPermissionDenied(String permissionName) {

                }

                @Override
                public void onForeverDenied(String permissionName) {

                }
            };
            service.getObserver().addListener(permissionRequestListener1);
        }
        if (service.checkPermission(fragment, Manifest.permission.CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = createImageSaveFile(fragment.getContext());
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            getUriForFile(fragment.getContext(), photoFile));
                    Log.i("imgpick", "=====file ready to take photo:" + photoFile.getAbsolutePath());
                }
            }

            fragment.startActivityForResult(takePictureIntent, requestCode);
        } else {
            if (showCamera)
                service.requestPermission(fragment, "\u4e0a\u4f20\u56fe\u7247\u9700\u6253\u5f00\u76f8\u673a\u6743\u9650", true, new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * Broadcasts a media scanner request for the file's URI so the image is indexed by the media
     * store.
     */
    public static void galleryAddPic(Context context, String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        Log.i("imgpick", "=====MediaScan:" + imagePath);
    }

    /**
     * Unlike pickMulti, no storage permission is checked, and the fragment gets an empty Bundle
     * with no "select_from" value.
     */
    public void pickSingle(BaseUIFragment fragment, boolean showCamera, OnImagePickCompleteListener onImagePickCompleteListener) {
        setSelectMode(Select_Mode.MODE_SINGLE);
        setShouldShowCamera(showCamera);
        setOnImagePickCompleteListener(onImagePickCompleteListener);
        cropMode = false;
        Bundle data = new Bundle();
        FSImageGridFrameFragment fragment2 = BaseUIFragment.newFragment(fragment.getActivity(), FSImageGridFrameFragment.class);
        fragment2.setArguments(data);
        fragment.showFragment(fragment2);
    }


    /**
     * Unregisters any camera listener, then registers a storage listener; the grant path and the
     * already-granted path apply the same settings. The grant callback matches the permission name
     * exactly, and the from value is passed to the grid fragment under "select_from".
     */
    public void pickMulti(final BaseUIFragment fragment, final int from, final boolean showCamera, final OnImagePickCompleteListener onImagePickCompleteListener) {
        PermissionService service = (PermissionService) fragment.getActivity().getSystemService("service_permission");
        if (permissionRequestListener1 != null)
            service.getObserver().removeListener(permissionRequestListener1);
        permissionRequestListener2 = new PermissionRequestListener() {
            @Override
            public void onPermissionGrant(String permissionName) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                if (TextUtils.equals(permissionName, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    setSelectMode(Select_Mode.MODE_MULTI);
                    setShouldShowCamera(showCamera);
                    setOnImagePickCompleteListener(onImagePickCompleteListener);
                    cropMode = false;
                    Bundle data = new Bundle();
                    data.putInt("select_from", from);
                    FSImageGridFrameFragment fragment2 = BaseUIFragment.newFragment(fragment.getActivity(), FSImageGridFrameFragment.class);
                    fragment2.setArguments(data);
                    fragment.showFragment(fragment2);
                }
            }

            @Override
            public void onPermissionDenied(String permissionName) {

            }

            @Override
            public void onForeverDenied(String permissionName) {

            }
        };
        service.getObserver().addListener(permissionRequestListener2);
        if (service.checkPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Stops when the fragment is null or detached, because showing the grid needs its
            // activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            setSelectMode(Select_Mode.MODE_MULTI);
            setShouldShowCamera(showCamera);
            setOnImagePickCompleteListener(onImagePickCompleteListener);
            cropMode = false;
            Bundle data = new Bundle();
            data.putInt("select_from", from);
            FSImageGridFrameFragment fragment2 = BaseUIFragment.newFragment(fragment.getActivity(), FSImageGridFrameFragment.class);
            fragment2.setArguments(data);
            fragment.showFragment(fragment2);
        } else {
            service.requestPermission(fragment, "\u9009\u62e9\u56fe\u7247\u9700\u6253\u5f00\u5b58\u50a8\u6743\u9650", true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * The crop listener is added rather than replaced, so listeners from earlier calls are also
     * called until they are removed or onDestroy runs. No permission is checked before the crop
     * fragment is shown.
     */
    public void pickAndCrop(BaseUIFragment fragment, boolean showCamera, int cropSize, OnImageCropCompleteListener listener) {
        setSelectMode(Select_Mode.MODE_SINGLE);
        setShouldShowCamera(showCamera);
        addOnImageCropCompleteListener(listener);
        cropMode = true;
        this.cropSize = cropSize;
        Bundle data = new Bundle();
        FSImageCropFragment fragment2 = BaseUIFragment.newFragment(fragment.getActivity(), FSImageCropFragment.class);
        fragment2.setArguments(data);
        fragment.showFragment(fragment2);
    }
}
