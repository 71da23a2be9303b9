/*
 * Shows a toast built from a custom layout that holds an optional icon and a text, placed at the
 * screen center or near the bottom. The many showToast and showShortToast overloads only fill in
 * defaults (long or short duration, no icon, centered) and resolve string resource ids before
 * reaching the two full five-argument forms. The Activity forms post the work to the activity's UI
 * thread with runOnUiThread, while the Context forms build the toast right away on the calling
 * thread. Both end in showCustomToast, which inflates the layout, sets gravity and icon
 * visibility, and shows the toast.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvorio.fs.R;

public class FSToastUtil {
	/**
	 * Values for the isCenter flag: true centers the toast, false places it near the bottom.
	 */
	public class Layout {
		/** 弹在底部 */
		public static final boolean Bottom = false;
		/** 弹在中部 */
		public static final boolean Center = true;
	}
	
	/**
	 * NONE (0) means no icon; any other value passed as typeSrcId is used as a drawable resource
	 * id.
	 */
	public class Type {
		/** 无图片 */
		public static final int NONE = 0;
	}

	/**
	 * Throws so the class can't be created, even through reflection; every member is static.
	 */
	private FSToastUtil() {
		throw new UnsupportedOperationException("FSToastUtil cannot be instantiated");
	}

	/**
	 * 弹长吐司
	 * @param context 上下文
	 * @param content 内容
	 */
	public static void showToast(Activity context, int content) {
		// Java picks the Activity overloads over the Context ones when an Activity is passed,
		// since it is the more specific type; the string id is resolved here on the calling
		// thread, before any posting.
		showToast(context, context.getString(content), Toast.LENGTH_LONG, Type.NONE, Layout.Center);
	}
	
	public static void showToast(Context context, int content) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, Type.NONE, Layout.Center);
	}
	
	public static void showToast(Activity context, String content) {
		showToast(context, content, Toast.LENGTH_LONG, Type.NONE, Layout.Center);
	}
	
	public static void showToast(Context context, String content) {
		showToast(context, content, Toast.LENGTH_LONG, Type.NONE, Layout.Center);
	}
	
	public static void showToast(Activity context, String content, int typeSrcId) {
		showToast(context, content, Toast.LENGTH_LONG, typeSrcId, Layout.Center);
	}
	
	public static void showToast(Context context, String content, int typeSrcId) {
		showToast(context, content, Toast.LENGTH_LONG, typeSrcId, Layout.Center);
	}
	
	public static void showToast(Activity context, int content, int typeSrcId) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, typeSrcId, Layout.Center);
	}
	
	public static void showToast(Context context, int content, int typeSrcId) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, typeSrcId, Layout.Center);
	}
	
	public static void showToast(Activity context, String content, boolean isCenter) {
		showToast(context, content, Toast.LENGTH_LONG, Type.NONE, isCenter);
	}
	
	public static void showToast(Context context, String content, boolean isCenter) {
		showToast(context, content, Toast.LENGTH_LONG, Type.NONE, isCenter);
	}
	
	public static void showToast(Activity context, int content, boolean isCenter) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, Type.NONE, isCenter);
	}
	
	public static void showToast(Context context, int content, boolean isCenter) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, Type.NONE, isCenter);
	}
	
	public static void showToast(Context context, String content, boolean isCenter, int typeSrcId) {
		showToast(context, content, Toast.LENGTH_LONG, typeSrcId, isCenter);
	}
	
	public static void showToast(Activity context, String content, boolean isCenter, int typeSrcId) {
		showToast(context, content, Toast.LENGTH_LONG, typeSrcId, isCenter);
	}
	
	public static void showToast(Activity context, int content, boolean isCenter, int typeSrcId) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, typeSrcId, isCenter);
	}
	
	public static void showToast(Context context, int content, boolean isCenter, int typeSrcId) {
		showToast(context, context.getString(content), Toast.LENGTH_LONG, typeSrcId, isCenter);
	}

	/**
	 * runOnUiThread runs the Runnable at once when already on the UI thread and queues it
	 * otherwise, so this form can be called from any thread; the parameters are final so the
	 * anonymous Runnable can capture them.
	 */
	public static void showToast(final Activity context, final String content, final int duration, final int typeSrcId, final boolean isCenter) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showCustomToast(context, content, duration, typeSrcId, isCenter);
			}
		});
	}

	/**
	 * No thread switch here: building a Toast on a thread without a Looper fails, so callers
	 * holding only a Context must already be on a Looper thread, normally the main thread.
	 */
	public static void showToast(Context context, String content, int duration, int typeSrcId, boolean isCenter) {
		showCustomToast(context, content, duration, typeSrcId, isCenter);
	}

	/**
	 * 弹短吐司
	 * @param context 上下文
	 * @param content 内容
	 */
	public static void showShortToast(Activity context, int content) {
		// The short variants mirror the long ones and differ only in passing Toast.LENGTH_SHORT.
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, Type.NONE, Layout.Center);
	}
	
	public static void showShortToast(Context context, int content) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, Type.NONE, Layout.Center);
	}

	public static void showShortToast(Activity context, String content) {
		showShortToast(context, content, Toast.LENGTH_SHORT, Type.NONE, Layout.Center);
	}
	
	public static void showShortToast(Context context, String content) {
		showShortToast(context, content, Toast.LENGTH_SHORT, Type.NONE, Layout.Center);
	}
	
	public static void showShortToast(Activity context, String content, int typeSrcId) {
		showShortToast(context, content, Toast.LENGTH_SHORT, typeSrcId, Layout.Center);
	}
	
	public static void showShortToast(Context context, String content, int typeSrcId) {
		showShortToast(context, content, Toast.LENGTH_SHORT, typeSrcId, Layout.Center);
	}
	
	public static void showShortToast(Activity context, int content, int typeSrcId) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, typeSrcId, Layout.Center);
	}
	
	public static void showShortToast(Context context, int content, int typeSrcId) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, typeSrcId, Layout.Center);
	}
	
	public static void showShortToast(Activity context, String content, boolean isCenter) {
		showShortToast(context, content, Toast.LENGTH_SHORT, Type.NONE, isCenter);
	}
	
	public static void showShortToast(Context context, String content, boolean isCenter) {
		showShortToast(context, content, Toast.LENGTH_SHORT, Type.NONE, isCenter);
	}
	
	public static void showShortToast(Activity context, int content, boolean isCenter) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, Type.NONE, isCenter);
	}
	
	public static void showShortToast(Context context, int content, boolean isCenter) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, Type.NONE, isCenter);
	}
	
	public static void showShortToast(Context context, String content, boolean isCenter, int typeSrcId) {
		showShortToast(context, content, Toast.LENGTH_SHORT, typeSrcId, isCenter);
	}
	
	public static void showShortToast(Activity context, String content, boolean isCenter, int typeSrcId) {
		showShortToast(context, content, Toast.LENGTH_SHORT, typeSrcId, isCenter);
	}
	
	public static void showShortToast(Activity context, int content, boolean isCenter, int typeSrcId) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, typeSrcId, isCenter);
	}
	
	public static void showShortToast(Context context, int content, boolean isCenter, int typeSrcId) {
		showShortToast(context, context.getString(content), Toast.LENGTH_SHORT, typeSrcId, isCenter);
	}

	/**
	 * Identical to the five-argument showToast: the duration argument alone decides how long the
	 * toast stays, not the method name.
	 */
	public static void showShortToast(final Activity context, final String content, final int duration, final int typeSrcId, final boolean isCenter) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showCustomToast(context, content, duration, typeSrcId, isCenter);
			}
		});
	}

	public static void showShortToast(Context context, String content, int duration, int typeSrcId, boolean isCenter) {
		showCustomToast(context, content, duration, typeSrcId, isCenter);
	}

	private static void showCustomToast(Context context, String content, int duration, int typeSrcId, boolean isCenter) {
		Toast toast = new Toast(context);

		// The same layout is inflated for both positions and only the gravity differs; with a null
		// parent, layout params from the XML root are not applied.
		View contentView = LayoutInflater.from(context).inflate(R.layout.fs_toast_center, null);
		ImageView ivPic = (ImageView) contentView.findViewById(R.id.iv_toast_pic);
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_toast_content);

		toast.setDuration(duration);
		toast.setView(contentView);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			// Bottom placement lifts the toast 300 pixels above the bottom edge; the offset is raw
			// pixels, not scaled by density.
			toast.setGravity(Gravity.BOTTOM, 0, 300);
		}
		if (typeSrcId != Type.NONE) {
			ivPic.setVisibility(View.VISIBLE);
			ivPic.setImageResource(typeSrcId);
		} else {
			// GONE rather than INVISIBLE, so a toast without an icon leaves no space for one.
			ivPic.setVisibility(View.GONE);
		}
		tvContent.setText(content);

		toast.show();
	}

	public static void clear() {

	}
}
