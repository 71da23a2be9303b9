/*
 * Static helpers used across the player UI for Android views. They tint status bars, size views
 * from the screen width, read screen positions, show and hide views with slide or scale
 * animations, open and close the soft keyboard, build pressed-state drawables, convert dp to px,
 * fit chat images between screen-based bounds, read image bounds and video frames, save bitmaps as
 * JPEG, and swap keyboard key icons by view tag. The class keeps no state: screen sizes come from
 * the application context through BaseApp on every call. The two animation helpers wait for a
 * pre-draw callback when a view has no height yet, then call themselves again with force set, so
 * the second call never waits again.
 */
package com.cyvorio.rc.commons.player.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Has no fields, so every method works only on its arguments and on the default display read fresh
 * on each call.
 */
public class ViewUtil {

    /**
     * 设置 window状态栏颜色
     *
     * @param activity
     * @param rsid
     */
    public static void setWindowStatusBarColor(Activity activity, int rsid) {
        try {
            // Window.setStatusBarColor exists only from API 21, so on older devices the method
            // does nothing.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                // The status bar color is only drawn when the window itself draws the system bar
                // backgrounds, so this flag must be set before the color can show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(rsid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置 window状态栏颜色
     *
     * @param dialog
     * @param rsid
     */
    public static void setWindowStatusBarColor(Dialog dialog, int rsid) {
        try {
            // Same steps as the Activity overload, but the color resource is resolved through the
            // dialog's context; a missing resource or null window is caught and only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(rsid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置view大小  高度 =layoutparams*h
     *
     * @param v
     * @param w 屏幕宽度百分比
     * @param h 计算后的视图宽度的百分比
     */
    public static void setViewSize(View v, float w, float h) {
        if (v == null) {
            return;
        }
        // The width comes from the default display of the application context, not from the view's
        // parent, so sizes are relative to the whole screen.
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Params are null until the view has been given them or added to a parent, and there is
        // nothing to scale then, so this fails loudly with the view id.
        if (layoutParams == null) {
            throw new RuntimeException("view.getLayoutParams()=null ,view.getId()=" + v.getId());
        }
        // The fields are changed on the view's existing params object. Example: screen 1080 px, w
        // 0.5, h 0.75 gives width 540 and height (int)(540 * 0.75) = 405.
        layoutParams.width = (int) (widthPixels * w);
        layoutParams.height = (int) (layoutParams.width * h);
    }

    /**
     * 获取view在屏幕x坐标系的值
     *
     * @param v
     * @return
     */
    public static int getViewLocationOnScreenX(View v) {
        // getLocationOnScreen fills index 0 with the left edge and index 1 with the top edge of
        // the view in screen pixels.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * 　获取view在屏幕Y坐标系的值
     *
     * @param v
     * @return
     */
    public static int getViewLocationOnScreenY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1];
    }


    /**
     * Unchecked cast: with erasure, a wrong T does not fail here but with a ClassCastException
     * where the caller assigns the result. Both overloads return null when no view has the id.
     */
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findViewById(View v, int id) {
        return (T) v.findViewById(id);
    }

    /**
     * android:layout_alignParentBottom="true" 的情况
     *
     * @param v
     * @param marginBottom
     * @param show
     * @param animable
     * @param force
     */
    public static void flyView2Bottom(final View v, final int marginBottom, final boolean show, final boolean animable, final boolean force) {
        // Runs when visibility differs from the request, when forced, or when asked to show while
        // still shifted. The third test is needed because a view slid off by translation still
        // counts as shown, so a plain visibility check would never bring it back.
        if (v.isShown() != show || force || (show && ViewHelper.getTranslationY(v) != 0)) {
            final int height = v.getHeight();
            // A height of 0 means the view has not been laid out, and a hide would move it by
            // marginBottom only, so the work waits for the next pre-draw. If the observer is no
            // longer alive, it goes on with height 0.
            if (height == 0 && !force) {
                ViewTreeObserver vto = v.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
                            if (viewTreeObserver.isAlive()) {
                                // The listener removes itself first so it fires once; it asks the
                                // view for its current observer because the one captured earlier
                                // may have been replaced.
                                viewTreeObserver.removeOnPreDrawListener(this);
                            }
                            // force is true here so this second call skips the height check and
                            // cannot register another listener.
                            ViewUtil.flyView2Bottom(v, marginBottom, show, animable, true);
                            // Returning true lets the frame that is about to be drawn go ahead.
                            return true;
                        }
                    });
                    // Nothing moves now; the whole move happens in the pre-draw callback.
                    return;
                }

            }
            int distance;
            if (show) {
                distance = 0;
            } else {
                // Moving down by the view's height plus its bottom margin pushes it fully below
                // its parent's bottom edge. Example: height 120, marginBottom 16 gives
                // translationY 136; showing always returns to 0.
                distance = marginBottom + height;
            }
            if (animable) {
                // Animates translationY over 200 ms with ease-in and ease-out.
                ViewPropertyAnimator.animate(v).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).translationY(distance).start();
            } else {
                // Without animation the offset is applied at once.
                ViewHelper.setTranslationY(v, distance);
            }
        }
    }

    public static void setViewVisible(final View v, final boolean show, final boolean force) {
        // Unlike flyView2Bottom there is no translation check, so a call with the view already in
        // the requested state does nothing unless force is set.
        if (v.isShown() != show || force) {
            final int height = v.getHeight();
            // Waits for the first layout pass before animating, using the same one-shot pre-draw
            // listener and forced re-call as flyView2Bottom.
            if (height == 0 && !force) {
                ViewTreeObserver vto = v.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(this);
                            }
                            ViewUtil.setViewVisible(v, show, true);
                            return true;
                        }
                    });
                    return;
                }

            }

            if (show) {
                v.setVisibility(View.VISIBLE);
                // The view is made visible before it grows back to scale 1. setListener(null)
                // clears the listener a hide installed on this view's animator; without it, the
                // end of the show animation would set the view to GONE again.
                ViewPropertyAnimator.animate(v).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).scaleX(1).scaleY(1).setListener(null).start();
            } else {
                // Shrinks to scale 0 while the view stays visible and laid out, then hides it only
                // when the animation ends.
                ViewPropertyAnimator.animate(v).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).scaleX(0).scaleY(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE also frees the view's space in the layout. Cancelling the animation
                        // does nothing here, so a cancelled hide leaves the view visible at
                        // whatever scale it reached.
                        v.setVisibility(View.GONE);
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
     * 显示键盘
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument checks whether any view is active in the input method.
        // toggleSoftInput flips the current state, so a call while the keyboard is already open
        // closes it.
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
        // The mode is compared as a whole value, so a mode that combines the hidden state with
        // adjust flags is not equal and the keyboard is still hidden. A focused view is needed
        // because its window token tells the input method which window to close.
        if ((activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                && activity.getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void closeSoftPan(final Context context, final View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token. Flag 0 closes the keyboard even if it was
        // opened explicitly, unlike the HIDE_NOT_ALWAYS used in hideKeyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }


    public static void notify2shake(View v) {
    }

    public static Drawable getPressColorDrawable(int nColorId, int pColorId) {
        // Both arguments go straight to ColorDrawable, so they are used as ARGB color values, not
        // resolved as color resources.
        Drawable nDrawable = getColorDrawable(nColorId);
        Drawable pDrawable = getColorDrawable(pColorId);
        return getPressDrawable(nDrawable, pDrawable);
    }

    public static Drawable getPressDrawable(Drawable ndrawable, Drawable pdrawable) {
        StateListDrawable statDrawable = new StateListDrawable();
        // A StateListDrawable picks the first state set that matches, so the pressed entry must be
        // added before the catch-all one or it would never be chosen.
        statDrawable.addState(new int[]{android.R.attr.state_pressed},
                pdrawable);
        // An empty state set matches every state, so this is the drawable shown whenever the view
        // is not pressed.
        statDrawable.addState(new int[]{}, ndrawable);
        return statDrawable;
    }

    public static Drawable getColorDrawable(int colorId) {
        return new ColorDrawable(colorId);
    }

    public static void setBackground(View view, Drawable background) {
        // View.setBackground exists from API 16; older versions fall back to
        // setBackgroundDrawable, which does the same thing.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * view在屏幕中 x方向上 的距离
     *
     * @param view
     * @return
     */
    public static float getViewXInWindow(View view) {
        int[] loc = new int[2];
        // Measured in screen coordinates, not window ones, so this returns the same value as
        // getViewLocationOnScreenX, only as a float.
        view.getLocationOnScreen(loc);
        return loc[0];
    }

    /**
     * target 宽度缩放target=scaleX* base.
     *
     * @param base
     * @param target
     * @return
     */
    public static float getScaleX(View base, View target) {
        // Float division, so a base width of 0 gives Infinity or NaN rather than an exception.
        // Example: target 200 px, base 400 px gives 0.5. getScaleY works the same way on heights.
        return (float) target.getWidth() / base.getWidth();
    }

    /**
     * target 高度缩放target=scaleY* base.
     *
     * @param base
     * @param target
     * @return
     */
    public static float getScaleY(View base, View target) {
        return (float) target.getHeight() / base.getHeight();
    }

    /**
     * 获取屏幕宽
     *
     * @return
     */
    public static int getScreenWidth() {
        // Reads the default display metrics through the application context, so the value is the
        // same whichever Activity calls it.
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高
     *
     * @return
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses Display.getHeight rather than the metrics used by getScreenWidth, so the two
        // methods read the display in different ways.
        return wm.getDefaultDisplay().getHeight();
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        Display d = ((WindowManager) BaseApp.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        final float scale = metrics.density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input. Example:
        // 100 dp at density 2.75 gives 275.0 + 0.5 = 275.5, then 275.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * @param imagePath
     * @return 先宽、再高
     */
    public static int[] getImagePathWidthHeight(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; it only
        // fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        LogUtil.d("ViewUtil", "  getImageWidthHeight path:" + imagePath + "  w:" + options.outWidth + " h:" + options.outHeight);
        // Index 0 is the width and index 1 the height. If the file cannot be decoded, both fields
        // are set to -1.
        return new int[]{options.outWidth, options.outHeight};
    }


    /**
     * 聊天界面显示图片计算imageview的宽和高
     * 分为以下几种情况：
     * <p/>
     * 1.宽和高都小于等于最大值且都大于等于最小值，原有尺寸显示
     * 2.宽和高都小于最小值，设置宽或高为最小值，另一边等比例放大
     * 3.宽和高都大于最大值，设置宽或高为最大值，另一边等比例缩放
     * 4.高不小于宽：高度足够时宽度设置为最大值，否则高度设置为最大值，另一边等比例缩放
     * 5.宽大于高：宽度足够时高度设置为最大值，否则宽度设置为最大值，另一边等比例缩放
     *
     * @param width
     * @param height
     * @return
     */
    public static int[] getComputeChatImageViewParams(int width, int height) {
        // MAX_HEIGHT ends up equal to MAX_WIDTH, half the screen width, while both minimums are
        // 100 dp. Example: a 1080 px wide screen at density 3 gives max 540 and min 300.
        int MAX_HEIGHT = (int) (getScreenWidth() / 2 * 1.0f);
        int MAX_WIDTH = getScreenWidth() / 2;
        int MIN_HEIGHT = dip2px(100);
        int MIN_WIDTH = dip2px(100);

        // Height divided by width: above 1 for tall images, below 1 for wide ones. Each branch
        // uses it to get one side from the other, as width * persent for height and height /
        // persent for width.
        float persent = (height * 1.0f / width * 1.0f);
        int[] result = new int[]{0, 0};

        // All four bounds are inclusive, so an image exactly at a limit keeps its size.
        if (height <= MAX_HEIGHT && height >= MIN_HEIGHT && width <= MAX_WIDTH && width >= MIN_WIDTH) {
            //1.宽和高都小于等于最大值且都大于等于最小值，原有尺寸显示
            result[0] = width;
            result[1] = height;

        } else if (width <= MIN_WIDTH && height <= MIN_HEIGHT) {
            //2.宽和高都小于最小值
            //如果，高占比更多，我们设置宽为最小宽，高度等比例放大；
            //否则，宽占比更多，我们设置高为最小高，宽度等比例放大
            if (width * 1.0f / MAX_WIDTH <= height * 1.0f / MAX_HEIGHT) {
                result[0] = MIN_WIDTH;
                // Example with bounds 540 and 300: 100 x 200 gives persent 2, width 300 and height
                // min(600, 540) = 540, so 300 x 540. Each result is then clamped on both sides.
                result[1] = (int) Math.min(result[0] * persent, MAX_HEIGHT);
                // The clamp keeps the derived side from dropping under the minimum, so the aspect
                // ratio is lost for images more extreme than the bounds allow.
                result[1] = Math.max(result[1], MIN_HEIGHT);
            } else {
                result[1] = MIN_HEIGHT;
                result[0] = (int) Math.min(result[1] / persent, MAX_WIDTH);
                result[0] = Math.max(result[0], MIN_WIDTH);
            }
        } else if (width >= MAX_WIDTH && height >= MAX_HEIGHT) {
            //3.宽和高都大于最大值
            //如果，高占比更多，我们设置高为最大高，宽度等比例缩放；
            //否则，宽占比更多，我们设置宽为最大宽，高度等比例缩放
            if (width * 1.0f / MAX_WIDTH <= height * 1.0f / MAX_HEIGHT) {
                result[1] = MAX_HEIGHT;
                result[0] = (int) Math.min(result[1] / persent, MAX_WIDTH);
                result[0] = Math.max(result[0], MIN_WIDTH);
            } else {
                result[0] = MAX_WIDTH;
                // Example with bounds 540 and 300: 2000 x 1000 gives persent 0.5, width 540 and
                // height 270, raised to the minimum 300, so 540 x 300.
                result[1] = (int) Math.min(result[0] * persent, MAX_HEIGHT);
                result[1] = Math.max(result[1], MIN_HEIGHT);
            }
        } else if (persent >= 1.0f) {
            //4.高不小于宽：按比例换算的宽度达到最大宽时宽取最大值，否则高取最大值，另一边等比例缩放
            if (height / persent >= MAX_WIDTH) {
                result[0] = MAX_WIDTH;
                result[1] = (int) Math.min(result[0] * persent, MAX_HEIGHT);
                result[1] = Math.max(result[1], MIN_HEIGHT);
            } else {
                // Example with bounds 540 and 300: 200 x 800 gives persent 4, height 540 and width
                // 540 / 4 = 135, raised to 300, so 300 x 540.
                result[1] = MAX_HEIGHT;
                result[0] = (int) Math.min(result[1] / persent, MAX_WIDTH);
                result[0] = Math.max(result[0], MIN_WIDTH);
            }
        } else {
            //5.宽大于高：按比例换算的高度达到最大高时高取最大值，否则宽取最大值，另一边等比例缩放
            if (width * persent >= MAX_HEIGHT) {
                result[1] = MAX_HEIGHT;
                result[0] = (int) Math.min(result[1] / persent, MAX_WIDTH);
                result[0] = Math.max(result[0], MIN_WIDTH);
            } else {
                // Example with bounds 540 and 300: 1000 x 200 gives persent 0.2, width 540 and
                // height 108, raised to 300, so 540 x 300.
                result[0] = MAX_WIDTH;
                result[1] = (int) Math.min(result[0] * persent, MAX_HEIGHT);
                result[1] = Math.max(result[1], MIN_HEIGHT);
            }
        }

        LogUtil.d("ViewUtil", "width:" + width + " height:" + height + " result.w:" + result[0] + " result.h:" + result[1]);
        return result;
    }

    /**
     * 获取视频帧
     *
     * @param path
     * @return
     */
    public static Bitmap getVideoThumb2(String path) {
        // Passes 2 as the second argument; the frame returned is the same one the other overload
        // returns.
        return getVideoThumb2(path, 2);
    }


    /**
     * 获取视频帧，frameAtTime 未使用
     *
     * @param path
     * @param frameAtTime
     * @return
     */
    public static Bitmap getVideoThumb2(String path, int frameAtTime) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // There is no try block, so a path that cannot be opened makes setDataSource throw back to
        // the caller. The retriever is not released here.
        media.setDataSource(path);
        // With no time argument, getFrameAtTime returns a representative frame picked by the
        // retriever, or null if no frame can be got.
        bitmap = media.getFrameAtTime();

        return bitmap;
    }

    /**
     * 获取视频帧
     *
     * @return
     */
    public static Bitmap getVideoThumb(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        // Same steps as getVideoThumb2, so both methods return the same frame for a path.
        bitmap = media.getFrameAtTime();
        return bitmap;
    }


    public static String bitmap2File(Bitmap bitmap, String fileName) {
        // The file sits at the top level of external storage; ".jpg" is always added, so fileName
        // should come without an extension.
        String file = Environment.getExternalStorageDirectory() + "/"
                + fileName + ".jpg";
        File f = new File(file);
        try {
            // FileOutputStream truncates an existing file, so saving under the same name replaces
            // the earlier image.
            FileOutputStream fOut = new FileOutputStream(f); // 写入SD卡中
            // Quality 100 is the highest JPEG quality, which gives the largest files.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            // On an IOException the caller gets null instead of a path.
            return null; // 写入SD卡时出错
        }
        return f.getAbsolutePath(); // 如果一切正常，返回目标的绝对文件名
    }


    public static boolean existFile(String path) {
        boolean exist;
        try {
            // new File(null) throws NullPointerException, so the catch makes a null path count as
            // missing.
            exist = new File(path).exists();
        } catch (Exception e) {
            exist = false;
        }
        if (!exist) {
            return false;
        }
        return true;
    }

    public static void changeKeyBoardRes(IKeyBoardView boardView, int keyBaoardType) {
        // BaseKeyBoard is tested first, so any board that is a BaseKeyBoard takes this branch,
        // even if it is also a KeyBoardView.
        if (boardView instanceof BaseKeyBoard) {
            BaseKeyBoard keyBoardView = (BaseKeyBoard) boardView;
            // The "²" key gets its icon for every keyboard type, before the switch. Tags are
            // matched with equals, and only the first view with a tag is found.
            changeImageViewRes(keyBoardView.getView().findViewWithTag("²"), R.drawable.keyboard_ic_square_new);
            // Each case swaps only the icons of the tags it lists. Any type not listed, including
            // 0 and 11, falls to default, which covers the widest set of tags but never the "×"
            // judge icon.
            switch (keyBaoardType) {
                case 1:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("0"), R.drawable.keyboard_0_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("1"), R.drawable.keyboard_1_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("2"), R.drawable.keyboard_2_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("3"), R.drawable.keyboard_3_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("4"), R.drawable.keyboard_4_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("5"), R.drawable.keyboard_5_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("6"), R.drawable.keyboard_6_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("7"), R.drawable.keyboard_7_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("8"), R.drawable.keyboard_8_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("9"), R.drawable.keyboard_9_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("."), R.drawable.keyboard_point_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_big_add_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_big_subtract_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_big_multiply_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_big_divide_new);
                    break;
                case 3:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag(">"), R.drawable.keyboard_bigger_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("<"), R.drawable.keyboard_smaller_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("="), R.drawable.keyboard_equivalent_new);
                    break;
                case 4:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_big_add_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_big_subtract_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_big_multiply_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_big_divide_new);
                    break;
                // In this type the "×" tag gets the judge-wrong icon instead of the multiply icon
                // used by the arithmetic types.
                case 2:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("√"), R.drawable.icon_judge_question_right_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.icon_judge_question_wrong_new);
                    break;
                case 6:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("x"), R.drawable.keyboard_big_x_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("y"), R.drawable.keyboard_big_y_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("z"), R.drawable.keyboard_big_z_new);
                    break;
                case 10:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("0"), R.drawable.keyboard_0_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("1"), R.drawable.keyboard_1_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("2"), R.drawable.keyboard_2_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("3"), R.drawable.keyboard_3_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("4"), R.drawable.keyboard_4_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("5"), R.drawable.keyboard_5_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("6"), R.drawable.keyboard_6_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("7"), R.drawable.keyboard_7_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("8"), R.drawable.keyboard_8_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("9"), R.drawable.keyboard_9_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("."), R.drawable.keyboard_point_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_add_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_subtract_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_multiply_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_divide_new);
                    break;
                case 5:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("0"), R.drawable.keyboard_0_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("1"), R.drawable.keyboard_1_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("2"), R.drawable.keyboard_2_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("3"), R.drawable.keyboard_3_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("4"), R.drawable.keyboard_4_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("5"), R.drawable.keyboard_5_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("6"), R.drawable.keyboard_6_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("7"), R.drawable.keyboard_7_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("8"), R.drawable.keyboard_8_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("9"), R.drawable.keyboard_9_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("."), R.drawable.keyboard_point_new);
                    break;
                default:
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("0"), R.drawable.keyboard_0_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("1"), R.drawable.keyboard_1_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("2"), R.drawable.keyboard_2_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("3"), R.drawable.keyboard_3_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("4"), R.drawable.keyboard_4_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("5"), R.drawable.keyboard_5_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("6"), R.drawable.keyboard_6_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("7"), R.drawable.keyboard_7_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("8"), R.drawable.keyboard_8_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("9"), R.drawable.keyboard_9_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("10"), R.drawable.keyboard_10_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("11"), R.drawable.keyboard_11_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("12"), R.drawable.keyboard_12_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("13"), R.drawable.keyboard_13_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("."), R.drawable.keyboard_point_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_add_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_subtract_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_multiply_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_divide_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag(">"), R.drawable.keyboard_bigger_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("<"), R.drawable.keyboard_smaller_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("="), R.drawable.keyboard_equivalent_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("√"), R.drawable.icon_judge_question_right_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag("("), R.drawable.keyboard_left_parentheses_new);
                    changeImageViewRes(keyBoardView.getView().findViewWithTag(")"), R.drawable.keyboard_right_parentheses_new);
                    break;
            }
        } else if (boardView instanceof KeyBoardView) {
            KeyBoardView keyBoardView = (KeyBoardView) boardView;
            // A KeyBoardView gets the same full set of icons for every type, plus delete, line
            // break and bracket keys.
            changeImageViewRes(keyBoardView.getView().findViewWithTag("del"), R.drawable.delete_icon_pressed_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("break_line"), R.drawable.keyboard_break_line_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("("), R.drawable.keyboard_left_parentheses_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag(")"), R.drawable.keyboard_right_parentheses_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("["), R.drawable.keyboard_left_square_brackets_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("]"), R.drawable.keyboard_right_square_brackets_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("0"), R.drawable.keyboard_0_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("1"), R.drawable.keyboard_1_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("2"), R.drawable.keyboard_2_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("3"), R.drawable.keyboard_3_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("4"), R.drawable.keyboard_4_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("5"), R.drawable.keyboard_5_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("6"), R.drawable.keyboard_6_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("7"), R.drawable.keyboard_7_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("8"), R.drawable.keyboard_8_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("9"), R.drawable.keyboard_9_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("10"), R.drawable.keyboard_10_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("11"), R.drawable.keyboard_11_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("12"), R.drawable.keyboard_12_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("13"), R.drawable.keyboard_13_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("."), R.drawable.keyboard_point_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_add_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_subtract_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_multiply_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_divide_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag(">"), R.drawable.keyboard_bigger_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("<"), R.drawable.keyboard_smaller_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("="), R.drawable.keyboard_equivalent_new);
            changeImageViewRes(keyBoardView.getView().findViewWithTag("√"), R.drawable.icon_judge_question_right_new);
            // "×" was already set to multiply a few lines above; this second call wins, so by
            // default the key shows the judge-wrong icon.
            changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.icon_judge_question_wrong_new);
            // Only for type 11 does "×" get its multiply icon back. The "+", "-" and "÷" lines set
            // the same resources they already had, so they change nothing visible.
            if (keyBaoardType == 11) {
                changeImageViewRes(keyBoardView.getView().findViewWithTag("+"), R.drawable.keyboard_add_new);
                changeImageViewRes(keyBoardView.getView().findViewWithTag("-"), R.drawable.keyboard_subtract_new);
                changeImageViewRes(keyBoardView.getView().findViewWithTag("×"), R.drawable.keyboard_multiply_new);
                changeImageViewRes(keyBoardView.getView().findViewWithTag("÷"), R.drawable.keyboard_divide_new);
            }
        }
    }

    public static void changeImageViewRes(View view, int res) {
        // Views that are missing or are not ImageViews are skipped without error, so a layout that
        // lacks some tag is left as it is.
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        }
    }
}
