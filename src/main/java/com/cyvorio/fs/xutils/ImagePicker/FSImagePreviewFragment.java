/*
 * Shows a swipeable preview of a list of images, letting the user either confirm a selection or
 * delete images from it. The list comes from the fragment arguments; when none is passed, it comes
 * from the picker singleton's selected images, which turns on edit mode. The pager adapter builds
 * one touch-image page per list item. A shared current index ties together the pager position, the
 * "n/total" title and the delete action. One click listener handles back, delete, confirm and the
 * original-size toggle, reporting to the picker or FSActionUtils before closing.
 */
package com.cyvorio.fs.xutils.ImagePicker;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSActionUtils;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.fs.xutils.ImagePicker.views.FSCheckView;
import com.cyvorio.fs.xutils.ImagePicker.views.FSTouchImageView;

import java.util.List;

public class FSImagePreviewFragment extends BaseUIFragment
{
    @AttachViewStrId(value = "pre_viewpager")
    private ViewPager   mViewPager;

    @AttachViewStrId(value = "btn_backpress")
    private ImageView   mBtnBack;

    @AttachViewStrId(value = "btn_delete")
    private ImageView   mBtnDelete;

    @AttachViewStrId(value = "tv_title_count")
    private TextView    mTitleCount;

    @AttachViewStrId(value = "btn_ok")
    private TextView    mBtnOk;

    /**
     * Index of the page on screen. It starts from the arguments, follows page selection and is
     * clamped after deletes.
     */
    private int         mCurrentIndex;
    private List<FSImageItem> mImageList;
    private boolean     mIsEditeMode;   //是否是编辑模式（可删除已选图片）
    TouchImageAdapter   mAdapter;

    @AttachViewStrId(value = "rl_origin")
    private RelativeLayout mOriginLayout;

    @AttachViewStrId(value = "iv_img_origin")
    private FSCheckView    mOriginCheckView;
    private boolean        mIsOrigin;
    /**
     * Read from "select_from". Values 2 and 1 pick different OK-button texts, and 3 hides the
     * original-size toggle. Outside edit mode, any value other than 1 or 2 hides the OK button.
     */
    private int         mFrom;

    @Override
    public void onCreateImpl(Bundle savedInstanceState)
    {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mImageList = bundle.getParcelableArrayList("param_pic_list");
            mCurrentIndex = bundle.getInt("param_pic_index");
            mIsOrigin = bundle.getBoolean("is_origin");
            // Falls back to 2 when the key is absent.
            mFrom = bundle.getInt("select_from",2);
        }
        // With no list in the arguments, or no arguments at all, the screen previews the picker's
        // current selection and offers delete instead of OK.
        if(mImageList == null){
            mImageList = FSImagePicker.getInstance().getSelectedImages();
            mIsEditeMode = true;
        }
        // With no list from either source there is nothing to page through, so the fragment
        // closes.
        if(mImageList == null){
            finish();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState)
    {
        return View.inflate(getActivity(), R.layout.fs_layout_image_preview,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState)
    {
        super.onViewCreatedImpl(view, savedInstanceState);
        mAdapter = new TouchImageAdapter();
        mViewPager.setAdapter(mAdapter);
        // The adapter must be set first so the starting page exists; false jumps there without
        // animation.
        mViewPager.setCurrentItem(mCurrentIndex,false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Keeping the index in step with the visible page is what makes delete remove the
                // image on screen.
                mCurrentIndex = i;
                updateStatus();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        // Each mode wires only the button it shows, so the hidden button never gets a listener.
        if (!mIsEditeMode)
        {
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnOk.setOnClickListener(mOnClickListener);
            mBtnDelete.setVisibility(View.GONE);
        } else
        {
            mBtnOk.setVisibility(View.GONE);
            mBtnDelete.setOnClickListener(mOnClickListener);
        }
        mBtnBack.setOnClickListener(mOnClickListener);
        // Outside mode 3, the toggle starts from the "is_origin" argument, and both the row and
        // the check view toggle it.
        if(mFrom == 3){
            mOriginLayout.setVisibility(View.GONE);
        }else{
            mOriginCheckView.setOnClickListener(mOnClickListener);
            mOriginCheckView.setChecked(mIsOrigin);
            mOriginLayout.setOnClickListener(mOnClickListener);
        }
        updateStatus();
    }

    private void updateStatus(){
        // The int addition runs before string concatenation because evaluation goes left to right.
        // For example, index 0 of 5 images gives "1/5", not "01/5".
        mTitleCount.setText(mCurrentIndex + 1+"/"+mImageList.size());
        if(!mIsEditeMode){
            if(mFrom == 2){
                // Formats the number of listed images and the picker's limit into the button text,
                // e.g. 3 and 9.
                mBtnOk.setText(getResources().getString(R.string.select_complete,mImageList.size(), FSImagePicker.getInstance().getSelectLimit()));
            }else if(mFrom == 1){
                mBtnOk.setText(getResources().getString(R.string.select_complete_send,mImageList.size(), FSImagePicker.getInstance().getSelectLimit()));
            }else {
                mBtnOk.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener mOnClickListener  = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.rl_origin || v.getId() == R.id.iv_img_origin){
                // Flips the check state, then reports the new state through FSActionUtils.
                if(mOriginCheckView.isChecked()){
                    mOriginCheckView.setChecked(false);
                }else{
                    mOriginCheckView.setChecked(true);
                }
                FSActionUtils.notifyImageIsOriginChange(FSImagePreviewFragment.this,mOriginCheckView.isChecked());
            }else if (v.getId() == R.id.btn_delete)
            {
                // Both calls read the item before it is removed from mImageList, so they receive
                // the image currently on screen.
                FSImagePicker.getInstance().deleteSelectedImageItem(mCurrentIndex,mImageList.get(mCurrentIndex));
                FSImagePicker.getInstance().notifyOnImageDeleteListener(mImageList.get(mCurrentIndex));
                mImageList.remove(mImageList.get(mCurrentIndex));
                // Clamps when the last page was deleted. For example, deleting index 2 of 3 leaves
                // size 2, so the index becomes 1. Index 0 is left alone, so when the list empties
                // it stays 0 and the fragment finishes below.
                if (mCurrentIndex > 0 && mCurrentIndex >= mImageList.size())
                {
                    mCurrentIndex = mImageList.size() -1;
                }
                // The adapter returns POSITION_NONE, so the ViewPager rebuilds its page views
                // after the item is removed.
                mAdapter.notifyDataSetChanged();
                updateStatus();
                if(mImageList.size() == 0){
                    finish();
                }

            }else if(v.getId() == R.id.btn_backpress){
                finish();
            }else if(v.getId() == R.id.btn_ok){
                FSActionUtils.notifyImageFrameFinish(FSImagePreviewFragment.this);
                // Hands the toggle's final checked state to the picker's completion notification.
                FSImagePicker.getInstance().notifyOnImagePickComplete(mOriginCheckView.isChecked());
                finish();
            }
        }
    };

    /**
     * Reads mImageList directly, so getCount follows deletions without copying the list.
     */
    class TouchImageAdapter extends PagerAdapter{
        @Override
        public int getCount()
        {
            return mImageList.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return arg0==arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = View.inflate(getActivity(),R.layout.fs_layout_preview_img_item,null);
            FSTouchImageView touchImg = (FSTouchImageView)view.findViewById(R.id.touch_img);
            if(mImageList.get(position).getPath().startsWith("http")){
                ImageFetcher.getImageFetcher().loadImage(mImageList.get(position).getPath(),touchImg,R.drawable.default_img);
            }else{
                ImageFetcher.getImageFetcher().loadImage("file://"+mImageList.get(position).getPath(),touchImg,R.drawable.default_img);
            }
            // Every callback returns false, so this listener consumes none of the tap events.
            touchImg.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
            {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e)
                {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e)
                {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e)
                {
                    return false;
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes exactly the view that instantiateItem added, since that view is also the key
            // object.
            container.removeView((View)object);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle params)
    {
        return new Class[]{FSImageGridFrameFragment.class,FSImagesGridFragment.class};
    }
}
