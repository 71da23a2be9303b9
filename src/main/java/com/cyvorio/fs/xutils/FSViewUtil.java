/*
 * Static helpers for views and the screen: they read display size and density through the
 * application context's window service, convert dp to pixels, size views and chat images against
 * the screen width, show or hide views and the soft keyboard, build pressed-state drawables, and
 * read image sizes and video frames. flyView2Bottom and setViewVisible share one pattern: if a
 * view has no height yet, they add a one-shot pre-draw listener and rerun themselves with force
 * set, so the work happens once layout has measured the view. getComputeChatImageViewParams takes
 * its bounds from getScreenWidth and dip2px, and getImageUrlWidthHeight falls back to dip2px(100)
 * when the URL carries no size.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.fs.R;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class FSViewUtil {

    /**
     * 根据屏幕大小，修改图片大小
     *
     * @param view 控件
     */
    public static void setViewSize(View view, float widthRatio, float heightRatio) {
        // Width is a fraction of the full screen width and height is a fraction of that width, so
        // heightRatio acts as an aspect ratio: on a 1080 px screen, widthRatio 0.5 and heightRatio
        // 0.75 give 540 by 405.
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the view's existing LayoutParams object is edited, so a view without one cannot be
        // sized and throws instead.
        if (params == null) {
            throw new RuntimeException("view.getLayoutParams()=null ,view.getId()=" + view.getId());
        }

        params.width = (int) (screenWidth * widthRatio);
        params.height = (int) (params.width * heightRatio);

    }

    public static int getViewLocationOnScreenX(View view) {
        // location[0] is the x and location[1] the y of the view's top-left corner in absolute
        // screen pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static int getViewLocationOnScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * The unchecked cast lets callers assign the result without a cast; because of erasure, a
     * wrong target type fails with ClassCastException at the caller's assignment, not inside this
     * method.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity parent, int id) {
        T t = (T) parent.findViewById(id);
        return t;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        T t = (T) parent.findViewById(id);
        return t;
    }

    /**
     * 发出一短暂震动
     */
    public static void doVibrator() {


        // Vibrates for 200 ms through the application context; the platform requires the VIBRATE
        // permission for this call.
        Vibrator vibrator = (Vibrator) BaseApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 从底部飞入或飞出
     */
    public static void flyView2Bottom(final View view, final int bottomMargin, final boolean show, final boolean animation, final boolean force) {
        // The method only acts when the visibility differs from the one asked for, when force
        // is set, or when a show finds the view still moved down. The recursive call from the
        // pre-draw listener passes force so that it is not skipped again.
        if (view.isShown() != show || force || (show && ViewHelper.getTranslationY(view) != 0)) {
            // A height of 0 means the view has not been laid out, so the offset that hides it
            // cannot be computed yet.
            final int height = view.getHeight();
            if (height == 0 && !force) {
                // 尚未完成布局时，等到绘制前再重新执行
                ViewTreeObserver vto = view.getViewTreeObserver();
                // The listener removes itself on the first pre-draw so it fires once, then reruns
                // with force true, which skips this deferral even if the height is still 0; if the
                // observer is not alive, the code falls through and uses height 0.
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver vto = view.getViewTreeObserver();
                            if (vto.isAlive()) {
                                vto.removeOnPreDrawListener(this);
                            }
                            flyView2Bottom(view,bottomMargin, show, animation, true);
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                    return;
                }
            }
            // Target offset: 0 puts the view at its laid-out place, while height plus bottomMargin
            // moves it fully below it, e.g. height 120 and margin 16 give a translationY of 136.
            int a = 0;
            if (show) {
                a = 0;
            } else {
                a = height + bottomMargin;
            }
            // The animated path eases over 200 ms through the nineoldandroids animator; otherwise
            // the offset is applied at once.
            if (animation) {
                ViewPropertyAnimator.animate(view).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).translationY(a).start();
            } else {
                ViewHelper.setTranslationY(view, a);
            }
        }
    }

    /**
     * Shows or hides by scale instead of translation, with the same deferral until layout as
     * flyView2Bottom; showing sets VISIBLE before growing to scale 1, hiding shrinks to 0 and sets
     * GONE only at the end.
     */
    public static void setViewVisible(final View view, final boolean show, final boolean force) {
        if (view.isShown() != show || force) {
            if (view.getHeight() == 0 && !force) {
                ViewTreeObserver vto = view.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver vto = view.getViewTreeObserver();
                            if (vto.isAlive()) {
                                vto.removeOnPreDrawListener(this);
                            }
                            setViewVisible(view, show, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            if (show) {
                view.setVisibility(View.VISIBLE);
                // setListener(null) clears any end listener a previous hide left on the animator
                // returned for this view, so a show does not finish by setting GONE.
                ViewPropertyAnimator.animate(view).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).scaleX(1.0f).scaleY(1.0f).setListener(null).start();
            } else {
                ViewPropertyAnimator.animate(view).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE is set only after the scale reaches 0, so the shrink stays visible
                        // while it runs.
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
        }
    }

    /**
     * 播放抖动的动画
     */
    public static void notify2shake(View view) {
        // Uses a classic view animation loaded from the shake resource, not the nineoldandroids
        // animator used above.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
    }


    /**
     * desc:隐藏键盘
     */
    public static void closeSoftPan(Context context, View editText) {
        // The given view's window token picks the window whose keyboard is hidden; flag 0 hides it
        // however it was shown.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * desc:显示键盘
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so if the keyboard is already up this call can
        // hide it; SHOW_IMPLICIT and HIDE_NOT_ALWAYS choose how it is shown and hidden.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        /**
         * 窗口的软键盘状态已设为隐藏时不再处理
         */
        if (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

        } else {
            // A focused view supplies the window token; with no focus, nothing is hidden.
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 获取一个点击颜色变化的drawable
     *
     * @param normalColor 正常的颜色
     * @param pressColor  被点击的颜色
     * @return drawable
     */
    public static Drawable getPressColorDrawable(int normalColor, int pressColor) {
        // Both colors become ColorDrawables, combined into a pressed-state list.
        return getPressDrawable(getColorDrawable(normalColor), getColorDrawable(pressColor));
    }

    /**
     * 获取一个点击drawable变化的drawable
     *
     * @param normal 正常的drawable
     * @param press  被点击的drawable
     * @return drawable
     */
    public static Drawable getPressDrawable(Drawable normal, Drawable press) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, and the empty set
        // matches every state, so the pressed entry must be added first or it would never be
        // chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, press);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * 根据一个颜色获取一个ColorDrawable
     *
     * @param color 颜色
     * @return drawable
     */
    public static Drawable getColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older versions fall back to the
        // deprecated setBackgroundDrawable.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 获取控件在屏幕中的坐标
     */
    public static float getViewXInWindow(View view1) {
        // Returns the same screen x as getViewLocationOnScreenX, as a float.
        int[] location = new int[2];
        view1.getLocationOnScreen(location);
        return location[0];
    }

    public static float getViewYInWindow(View view1) {
        int[] location = new int[2];
        view1.getLocationOnScreen(location);
        // Subtracting the status bar height measures y from below the bar, e.g. screen y 300 with
        // a 72 px bar gives 228.
        return location[1] - getStatusBarHeight();
    }


    /**
     * 获取两个控件的尺寸比例
     * param view1 加载View
     * param view2 父View
     */
    public static float getScaleX(View view1, View view2) {
        // Ratio of view2's size to view1's, e.g. 1080 over 540 gives 2.0; the division is done in
        // float, so a view1 size of 0 yields Infinity or NaN instead of throwing.
        return (view2.getWidth()) / (float) view1.getWidth();
    }

    public static float getScaleY(View view1, View view2) {
        return (view2.getHeight()) / (float) view1.getHeight();
    }

    /**
     * 获取系统的状态栏高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = BaseApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = BaseApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取当前设备的屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // widthPixels comes from the default display of the application context's window manager.
        return outMetrics.widthPixels;
    }

    /**
     * 获取当前设备的屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Unlike getScreenWidth, the height is read straight from the Display rather than through
        // DisplayMetrics.
        return wm.getDefaultDisplay().getHeight();
    }


    public static int dip2px(float dipValue) {
        WindowManager windowManager = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 33 dp
        // at density 1.5 is 49.5, plus 0.5 gives 50.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    /**
     * 获取在本地图片的宽高
     *
     * @param filePath 图片路径
     * @return [宽, 高]
     */
    public static int[] getImagePathWidthHeight(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read: decodeFile returns no bitmap but fills
        // outWidth and outHeight, which are -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        LogUtil.d("dev_tag", "  getImageWidthHeight path:" + filePath + "  w:" + options.outWidth + " h:" + options.outHeight);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 获取在网络图片的宽高
     *
     * @param imageUrl 网络图片URL
     * @return [宽, 高]
     */
    public static int[] getImageUrlWidthHeight(String imageUrl) {
        int[] imageWidthHeight = new int[]{0, 0};
        // The size comes from the imWidth and imHeight query parameters, not from the image; a
        // missing, empty, "null" or "0" value falls back to 100 dp.
        Map<String, String> map = FSUrlUtils.getUrlParamsMap(imageUrl);
        String imWidth = map.get("imWidth");
        String imHeight = map.get("imHeight");
        LogUtil.d("dev_tag", "   imWidth:" + imWidth + "  imHeight:" + imHeight + " imageUrl:" + imageUrl);
        // Other values are parsed as float and truncated, so "640.8" gives 640, and a non-numeric
        // value throws NumberFormatException.
        imageWidthHeight[0] = TextUtils.isEmpty(imWidth) || "null".equalsIgnoreCase(imWidth) || "0".equals(imWidth) ? dip2px(100) : (int) Float.parseFloat(imWidth);
        imageWidthHeight[1] = TextUtils.isEmpty(imHeight) || "null".equalsIgnoreCase(imHeight) || "0".equals(imHeight) ? dip2px(100) : (int) Float.parseFloat(imHeight);
        return imageWidthHeight;
    }

    /**
     * 动态计算聊天图片
     *
     * @param bitmapWidth  图片宽
     * @param bitmapHeight 图片高
     */
    public static int[] getComputeChatImageViewParams(final int bitmapWidth, final int bitmapHeight) {
        // maxBitmapSize 1.0 makes every bound square: the maximum width and height are both half
        // the screen width, the minimum width and height are both 100 dp, and bitmapWHServer is
        // plain height over width. Examples below assume a 1080 px screen at density 3, so the
        // maximum is 540 and the minimum 300.
        final float maxBitmapSize = 1.0f;
        final int maxBitmapWidth = getScreenWidth() / 2;
        final int maxBitmapHeight = (int) (maxBitmapWidth * maxBitmapSize);
        final int minBitmapWidth = (int) dip2px(100);
        final int minBitmapHeight = (int) dip2px(100);
        // Computed before any check; a width of 0 gives a float Infinity or NaN here rather than
        // an exception.
        final float bitmapWHServer = bitmapHeight * maxBitmapSize / bitmapWidth;
        int[] chatImageSize = new int[]{0, 0};
        // A bitmap with both sides already within minimum and maximum keeps its own size.
        if (bitmapHeight > maxBitmapHeight || bitmapHeight < minBitmapHeight ||  bitmapWidth > maxBitmapWidth || bitmapWidth < minBitmapWidth) {
            // Both sides at or below the minimum: since the bounds are square, the test reduces to
            // width <= height, and the smaller side is raised to the minimum; e.g. 150x200 gets
            // width 300 and height 300*1.333 = 400, kept within 300 to 540.
            if (bitmapWidth <= minBitmapWidth && bitmapHeight <= minBitmapHeight) {
                if ((bitmapWidth * maxBitmapSize) / maxBitmapWidth <= (bitmapHeight * 1.0f) / maxBitmapHeight) {
                    chatImageSize[0] = minBitmapWidth;
                    chatImageSize[1] = (int) Math.min(chatImageSize[0] * bitmapWHServer, maxBitmapHeight);
                    chatImageSize[1] = (int) Math.max(chatImageSize[1], minBitmapHeight);
                } else {
                    chatImageSize[1] = minBitmapHeight;
                    chatImageSize[0] = (int) Math.min(chatImageSize[1] / bitmapWHServer, maxBitmapWidth);
                    chatImageSize[0] = (int) Math.max(chatImageSize[0], minBitmapWidth);
                }
            } else if (bitmapWidth >= maxBitmapWidth && bitmapHeight >= maxBitmapHeight) {
                if ((bitmapWidth * maxBitmapSize) / maxBitmapWidth <= (bitmapHeight * 1.0f) / maxBitmapHeight) {
                    chatImageSize[1] = maxBitmapHeight;
                    chatImageSize[0] = (int) Math.min(chatImageSize[1] / bitmapWHServer, maxBitmapWidth);
                    chatImageSize[0] = (int) Math.max(chatImageSize[0], minBitmapWidth);
                } else {
                    chatImageSize[0] = maxBitmapWidth;
                    chatImageSize[1] = (int) Math.min(chatImageSize[0] * bitmapWHServer, maxBitmapHeight);
                    chatImageSize[1] = (int) Math.max(chatImageSize[1], minBitmapHeight);
                }
            } else {
                // Mixed case for a tall or square bitmap. Height divided by the ratio is the width
                // again, so when the width reaches the maximum the result is a 540x540 square;
                // otherwise, e.g. 200x800 (ratio 4), height becomes 540 and width 540/4 = 135,
                // raised to 300.
                if (bitmapWHServer >= 1.0f ) {
                    if ((float)bitmapHeight / bitmapWHServer >= maxBitmapWidth) {
                        chatImageSize[0] = maxBitmapWidth;
                        chatImageSize[1] = (int) Math.min(chatImageSize[0] * bitmapWHServer, maxBitmapHeight);
                        chatImageSize[1] = (int) Math.max(chatImageSize[1], minBitmapHeight);
                    } else {
                        chatImageSize[1] = maxBitmapHeight;
                        chatImageSize[0] = (int) Math.min(chatImageSize[1] / bitmapWHServer, maxBitmapWidth);
                        chatImageSize[0] = (int) Math.max(chatImageSize[0], minBitmapWidth);
                    }
                } else {
                    // Mixed case for a wide bitmap: width times the ratio is the height; e.g.
                    // 800x200 (ratio 0.25) gets width 540 and height 135, raised to 300, while a
                    // height at or above the maximum yields a 540x540 square.
                    if (bitmapWidth * bitmapWHServer >= maxBitmapHeight) {
                        chatImageSize[1] = maxBitmapHeight;
                        chatImageSize[0] = (int) Math.min(chatImageSize[1] / bitmapWHServer, maxBitmapWidth);
                        chatImageSize[0] = (int) Math.max(chatImageSize[0], minBitmapWidth);
                    } else {
                        chatImageSize[0] = maxBitmapWidth;
                        chatImageSize[1] = (int) Math.min(chatImageSize[0] * bitmapWHServer, maxBitmapHeight);
                        chatImageSize[1] = (int) Math.max(chatImageSize[1], minBitmapHeight);
                    }
                }
            }
        } else {
            chatImageSize[0] = bitmapWidth;
            chatImageSize[1] = bitmapHeight;
        }
        LogUtil.d("dev_tag", "width:" + bitmapWidth + " height:" + bitmapHeight
                + " result.w:" +  chatImageSize[0] + " result.h:" + chatImageSize[1]);
        return chatImageSize;
    }

    public static Bitmap getVideoThumb2(String path) {
        // Delegates with maxSize 2.
        return getVideoThumb2(path, 2);
    }

    public static Bitmap getVideoThumb2(String path, int maxSize) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // setDataSource throws IllegalArgumentException for a path it cannot use; getFrameAtTime
        // with no argument returns a representative frame of the retriever's choosing.
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * 获取一个视频的缩略图
     *
     * @param path 视频path
     * @return 缩略图
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Same steps as getVideoThumb2: load the path, then return a representative frame.
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * Bitmap转换为本地文件
     * param bitmap    Bitmap图片
     * param fileName  图片名
     * return 本地图片文件地址
     */
    public static String bitmap2File(Bitmap bitmap, String fileName) {
        // Writes <image cache dir>/<fileName>.jpg at the top JPEG quality of 100, replacing any
        // file with that name; an IOException while opening or writing returns null instead of a
        // path.
        File file = new File(CommonDirContext.getImageCacheDir() + "/" + fileName + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean existFile(String filePath) {
        // Any exception while building the File or checking it, such as NullPointerException for a
        // null path, counts as a missing file.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
