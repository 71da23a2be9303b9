/*
 * Posts and updates an ongoing publish-progress notification on a low-importance channel.
 * notifyPublish builds it from the caller's RemoteViews, posts it under notifyId and returns it.
 * The caller passes that same object and id to updateProgress, which edits its content view in
 * place and reposts it; notifyCancel removes it.
 */
package com.cyvorio.fs.xutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.fs.R;

/**
 * 发布进度通知
 */
public class FSNotificationUtils {

    private static final String CHANNEL_ID = "fs_publish";

    private static NotificationManager getManager() {
        NotificationManager manager = (NotificationManager) BaseApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later, where posting needs one; it is created the
        // first time it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "发布", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    /**
     * 显示发布中的通知(自定义进度布局), 点击回到发布所在的页面 activityName
     */
    public static Notification notifyPublish(String activityName, int notifyId, int smallIcon, RemoteViews remoteViews) {
        Context context = BaseApp.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle("发布中")
                .setCustomContentView(remoteViews)
                .setOngoing(true);
        // The target activity is found by class name. If it can't be loaded, the notification is
        // still posted, just without a tap action.
        try {
            // SINGLE_TOP reuses the activity when it is already on top instead of starting another
            // copy.
            Intent intent = new Intent(context, Class.forName(activityName)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_IMMUTABLE));
        } catch (Exception e) {
            LogUtil.e("FSNotificationUtils", "no activity " + activityName);
        }
        Notification notification = builder.build();
        getManager().notify(notifyId, notification);
        return notification;
    }

    /**
     * 更新当前文件的上传进度(0~100)与任务序号, 如 "1/3"
     */
    public static void updateProgress(int notifyId, Notification notification, int progress, int currentIndex, int total) {
        // There is nothing to update without the notification or its content view.
        if (notification == null || notification.contentView == null) {
            return;
        }
        notification.contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
        // The index is zero-based, so index 0 of 3 reads "1/3".
        notification.contentView.setTextViewText(R.id.tv_progress, (currentIndex + 1) + "/" + total);
        // Reposting under the same id replaces the notification shown instead of adding another.
        getManager().notify(notifyId, notification);
    }

    public static void notifyCancel(int notifyId) {
        getManager().cancel(notifyId);
    }
}
