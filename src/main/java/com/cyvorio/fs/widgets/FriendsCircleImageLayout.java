/*
 * Shows a list of image URLs as a social-feed style picture block inside this FrameLayout.
 * setImageUrls skips a list whose hash matches the last one built, then posts a runnable that
 * clears the children and builds either one full-width ImageView or a GridLayout of square cells.
 * The grid shows at most maxImageCount cells, and the last one carries a "+N" badge when URLs are
 * left over. Clicks go to the registered OnPictureClicklistener with the whole list and the tapped
 * index.
 */
package com.cyvorio.fs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.WeChatSingleBitmapDisplayer;

import java.util.List;

public class FriendsCircleImageLayout extends FrameLayout {

    /**
     * Set again on each build: 2 when exactly four URLs are given, 3 otherwise. Also the divisor
     * that turns a cell index into its row and column.
     */
    private int columnCount = 3;
    private int itemWidth;
    private int rowCount;
    /**
     * Caps how many cells the grid creates; URLs beyond it are only counted in the "+N" badge.
     * Defaults to 9.
     */
    private int maxImageCount = 9;
    /**
     * Hash of the last list that was built, or 0 after a clear. Lists with equal contents hash
     * equally, so passing the same URLs again does nothing.
     */
    private int hashCode;
    private OnPictureClicklistener onPictureClicklistener;

    public FriendsCircleImageLayout(Context context) {
        this(context, null);
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not reset hashCode, so a new cap only shows once a list with a different hash is set.
     */
    public void setMaxImageCount(int maxImageCount){
        this.maxImageCount = maxImageCount;
    }

   public void setImageUrls(final List<String> imageUrls){
       if (imageUrls==null||imageUrls.size()==0){
           // A null or empty list clears the children and resets hashCode, so the next list is
           // built again.
           this.removeAllViews();
           hashCode = 0;
           return;
       }
       // An unchanged hash means the children already match this list, so no rebuild is posted.
       if (hashCode==imageUrls.hashCode()){
           return;
       }
       hashCode = imageUrls.hashCode();
       // The posted runnable removes the existing children before adding the views for the new
       // list.
       post(new Runnable() {
           @Override
           public void run() {
               removeAllViews();
               // Four images make a 2x2 block instead of a 3-column grid with one cell on a second
               // row.
               if (imageUrls.size()==4){
                   columnCount = 2;
               } else{
                   columnCount = 3;
               }
               if (imageUrls.size()==1){
                   // The single image takes this view's measured width, read when the posted
                   // runnable runs.
                   itemWidth = getWidth();
                   rowCount = 1;
                   final ImageView view = new ImageView(getContext());
                   view.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (onPictureClicklistener!=null){
                               onPictureClicklistener.onClick(imageUrls,0);
                           }
                       }
                   });
                   view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                   FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                   addView(view,layoutParams);
                   String imageUrl = imageUrls.get(0);
                   // Paths without an "http" prefix are treated as local files; a null URL is
                   // passed on unchanged.
                   if (imageUrl!=null&&!imageUrl.startsWith("http"))
                       imageUrl = "file://"+imageUrl;
                   ImageFetcher.getImageFetcher().loadImage(imageUrl, new WeChatSingleBitmapDisplayer(view, UIUtils.dip2px(175)), 0);
               }else {
                   // Integer division; for example 5 URLs in 3 columns gives (5 - 1) / 3 = 1.
                   rowCount = (imageUrls.size() - 1) / columnCount;
                   GridLayout gridLayout = new GridLayout(getContext());
                   // For example 12 URLs with the default cap of 9 creates 9 cells.
                   final int finalMinImageCount = Math.min(imageUrls.size(),maxImageCount);
                   for (int i=0;i<finalMinImageCount;i++){
                       final ImageView view = new ImageView(getContext());
                       final int index = i;
                       // The index is the position in the full list, so the badge cell reports its
                       // own index, not the hidden ones.
                       view.setOnClickListener(new OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if (onPictureClicklistener!=null){
                                   onPictureClicklistener.onClick(imageUrls,index);
                               }
                           }
                       });
                       view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                       //计算行数
                       final GridLayout.Spec spec1 = GridLayout.spec(i / columnCount);
                       //计算列数
                       final GridLayout.Spec spec2 = GridLayout.spec(i % columnCount);
                       final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec1, spec2);
                       // The width is always a third of the view width less 24dp, even with two
                       // columns. For example, if the width is 1080 and dip2px(24) returns 72,
                       // each cell is 336 square.
                       layoutParams.width =(getWidth()- UIUtils.dip2px(24))/3;
                       layoutParams.height = layoutParams.width;
                       int row =i/columnCount;
                       // 8dp gaps go only between cells: a left margin when not in the first
                       // column, a top margin when not in the first row. Cell i = 4 in 3 columns
                       // is row 1, column 1, so it gets both.
                       if ((i%columnCount)!=0){
                           layoutParams.leftMargin = UIUtils.dip2px(8);
                       }
                       if (row!=0){
                           layoutParams.topMargin = UIUtils.dip2px(8);
                       }
                       view.setLayoutParams(layoutParams);
                       final String str = imageUrls.get(i);
                       FSImageUtils.loadImage(str,10,view,0);
                       // Only the last created cell, and only when URLs exceed the cap: 12 URLs
                       // with a cap of 9 puts "+3" on cell index 8.
                       if ((i==finalMinImageCount-1)&&(imageUrls.size()> maxImageCount)){
                           FrameLayout frameLayout = new FrameLayout(getContext());
                           frameLayout.setLayoutParams(layoutParams);

                           // The wrapper takes the grid cell's params and the image fills it.
                           // LayoutParams here resolves to FrameLayout.LayoutParams because this
                           // class extends FrameLayout.
                           view.setLayoutParams(new LayoutParams(
                                   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                           frameLayout.addView(view);
                           final TextView textView = new TextView(getContext());
                           textView.setTextColor(Color.WHITE);
                           textView.setTextSize(39);
                           textView.setText("+" + (imageUrls.size() - maxImageCount));
                           FrameLayout.LayoutParams frameLayout2 = new FrameLayout.LayoutParams(
                                   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                           frameLayout2.gravity = Gravity.CENTER;
                           textView.setLayoutParams(frameLayout2);

                           frameLayout.addView(textView);
                           gridLayout.addView(frameLayout);
                       }else {
                           gridLayout.addView(view);
                       }
                   }
                   addView(gridLayout);
               }
           }
       });
   }

    public void setOnPictureClicklistener(OnPictureClicklistener onPictureClicklistener) {
        this.onPictureClicklistener = onPictureClicklistener;
    }

    /**
     * 图片点击事件
     */
    public interface OnPictureClicklistener{
        void onClick(List<String> imageUrls,int index);
    }
}
