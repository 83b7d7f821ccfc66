/*
 * Firebase push handler that turns incoming notification messages into a local system notification
 * while the app is in the foreground. onCreate gets the notification manager and, from Android O
 * on, registers the high-importance channel "101" that the builder below posts to. A message is
 * dropped when it has no notification part or no body, when the app is in the background, or when
 * the SDK holds no activity. Otherwise the SDK's message listener, if set, receives the raw
 * message, and a notification is posted that reopens the current SDK activity when tapped. Token
 * refreshes are only logged.
 */
package com.zalnovio.sdk.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.R;
import com.zalnovio.sdk.callback.MessageReceivedListener;
import com.zalnovio.sdk.util.LogTool;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import app.lifecycle.ActivityLifecycleTracker;

/**
 * firebase 消息推送
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onCreate and used for every notification posted by this service.
     */
    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //Oreo以上才需要
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id "101" must match the one given to NotificationCompat.Builder, or the
            // notification has no channel on Oreo and later.
            NotificationChannel notificationChannel = new NotificationChannel("101", "AW_PUSH", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages and notifications without a body end here without logging.
        if (remoteMessage.getNotification() == null || remoteMessage.getNotification().getBody() == null) return;

        LogTool.d("firebase收到推送消息,Body:" + remoteMessage.getNotification().getBody() + "---- Title:" + (remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle()  : ""));
        // Nothing is shown or forwarded unless the app is in the foreground and the SDK holds
        // an activity.
        if (!ActivityLifecycleTracker.isForeground) {
            return;
        } else {
            String msg = remoteMessage.getNotification().getBody();
            // Nothing is shown and no listener is called when the SDK has no activity to reopen.
            if (AwInSDK.mActivity == null) return;
            //local 回调
            MessageReceivedListener messageReceivedListener = AwInSDK.mMessageReceivedListener;
            if (messageReceivedListener != null) {
                messageReceivedListener.onMessageReceived(remoteMessage);
            }

            // The tap target is the class of the SDK's current activity; CLEAR_TOP brings an
            // existing instance forward and removes activities above it.
            Intent intent = new Intent(this, AwInSDK.mActivity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From API 23 on the PendingIntent is made immutable; request code 0 makes every
            // notification share the same PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
            }else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // 创建popups通知
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"101")
                    .setSmallIcon(R.drawable.aw_icon_account_visitor_selected)
                    .setContentTitle(Objects.requireNonNull(remoteMessage.getNotification()).getTitle() != null ? remoteMessage.getNotification().getTitle() : "")
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)//设置声音，呼吸灯，震动
                    .setSound(defaultSound)//通知铃声
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
            // The fixed id 1000 makes each new message replace the previous notification instead
            // of stacking.
            notificationManager.notify(1000, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is written to the log and not passed on.
        LogTool.e("token changed -->" + token);
    }
}
