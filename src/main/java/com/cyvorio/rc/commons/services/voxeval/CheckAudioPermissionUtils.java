/*
 * Probes microphone access by briefly starting a recorder, and shows a dialog that sends the user
 * to the app's system settings page. The public static fields hold the recorder setup that the
 * probe reads, so changing them changes every later probe.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class CheckAudioPermissionUtils {
	public static int sampleRateInHz = 44100;
	public static int bufferSizeInBytes;
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * 检查是否拥有麦克风等权限
	 */
	public static boolean isHasPermission() {

		boolean isHasPermission = false;
		bufferSizeInBytes = 0;
		// The buffer size is worked out again on each call from the current rate, channel and
		// format fields, and it is stored back in the shared static field.
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(audioSource, sampleRateInHz,
					channelConfig, audioFormat, bufferSizeInBytes);
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Permission is reported only when the recorder actually reached the recording state, so a
		// constructor or start that throws leaves the result false.
		if (audioRecord != null) {
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
				audioRecord.release();
				isHasPermission = true;
			}
		}
		return isHasPermission;
	}

	@SuppressLint("NewApi")
	public static void showPermissionDialog(final Context context, String title, String message) {
		CommonDialog dialog = CommonDialogUtils.getMessageDialog(context, title, "设置", "取消", message, new CommonDialogUtils.OnDialogButtonClickListener() {
			@Override
			public void onItemClick(FrameDialog frameDialog, int position) {
				// 1 为取消，其余打开设置页
				if (position != 1) {
					// Tries the app's own details page first and opens the general settings screen
					// if that throws. The new-task flag lets the intent start from a context that
					// is not an activity.
					try {
						Intent intent = new Intent(
								"android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", context.getPackageName(), null));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						frameDialog.dismiss();
					} catch (Exception e) {
						Intent intent = new Intent("android.settings.SETTINGS");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					frameDialog.dismiss();
				}
			}
		});
		// Touching outside the dialog or pressing back does not close it, so one of the two
		// buttons must be pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setEnableCancelOnBackPressed(false);
		dialog.show(null);
	}
}
