/*
 * Shows one zoomable picture from a local file path or a network link and lets the user save it as
 * a JPEG. Arguments set the path, whether it is local, and whether the page sits in a pager.
 * loadImage fetches the bitmap, which is kept in mBitmap for savePic and makes the save button
 * visible. A tap closes the parent FSPicPreviewListFragment when nested in one, or this fragment
 * when standalone.
 */
package com.cyvorio.fs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.fs.widgets.photoview.FSPhotoView;
import com.cyvorio.fs.widgets.photoview.FSPhotoViewAttacher;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSImageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FSPicPreviewFragment extends BaseUIFragment {
    public static final String PICTURE_PATH = "path";// 本地文件路径或者网络图片的链接路径
    public static final String PICTURE_IS_NATIVE = "isNative";//是否为本地文件路径，不传默认false为网络图片

    private String mPicturePath;
    private boolean isNative;
    private boolean isInViewPager;
    private FSPhotoView mPicture;
    private View mSave;
    /**
     * Set only by a successful image load; savePic compresses this bitmap.
     */
    private Bitmap mBitmap;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPicturePath = bundle.getString(PICTURE_PATH);
            isNative = bundle.getBoolean(PICTURE_IS_NATIVE, false);
            isInViewPager = getArguments().getBoolean("isInViewPager", false);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_fragment_pic_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mPicture = (FSPhotoView) view.findViewById(R.id.picture);
        mSave = view.findViewById(R.id.iv_save_picture);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });
        mPicture.setOnViewTapListener(new FSPhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Inside the pager of FSPicPreviewListFragment, getParentFragment returns the list
                // fragment, so a tap closes the whole gallery; a page with isInViewPager set in
                // another host ignores taps.
                if (getParentFragment() instanceof FSPicPreviewListFragment) {
                    ((FSPicPreviewListFragment) getParentFragment()).finish();
                } else if (!isInViewPager) {
                    finish();
                }
            }
        });
        loadImage();
    }

    private void savePic() {
        try {
            // The file name is the MD5 of the path, so saving the same picture twice finds the
            // existing file and only shows a toast, while different paths get distinct names.
            String filename = MD5Util.encode(mPicturePath) + ".jpg";
            File file = new File(FSDirContext.getDownLoadDir(), filename);
            if (file.exists()) {
                Toast.makeText(getActivity(), "图片已存在: " + FSDirContext.getDownLoadDir(), Toast.LENGTH_LONG).show();
            } else {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 keeps the highest JPEG quality; any failure, including file errors,
                // is caught and only printed.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(getActivity(), "图片已成功保存至: \"" + FSDirContext.getDownLoadDir(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage() {
        FSImageUtils.loadImage(isNative ? "file://" + mPicturePath : mPicturePath, mPicture);
        ImageFetcher.getImageFetcher().loadImage(isNative ? "file://" + mPicturePath : mPicturePath, null, new ImageLoaderListener() {
            @Override
            public void onLoadComplete(String url, Bitmap bitmap, Object object) {
                // A failed load leaves mBitmap unset and the save button untouched.
                if (bitmap == null) {
                    return;
                }
                mBitmap = bitmap;
                mPicture.setImageBitmap(bitmap);
                mSave.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressUpdate(String url, View view, int progress, int max) {
            }
        });
    }
}
