package com.elvofen.caddieon.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.elvofen.caddieon.R;

/**
 * Handle Notifications
 */
public class NotificationService extends Service {
    private static final boolean DEVELOPER_MODE = false;
    private static final String TAG = "NotificationService";

    private NotificationManager mNM;
    /**
     * Guards against posting twice. It is set when the notification is shown and cleared only by
     * clearNotification.
     */
    private boolean isRunning = false;

    /**
     * The same id is used for notify and cancel, so a repeated post replaces the entry instead of
     * adding one.
     */
    final int NOTIFICATION_ID = 1;

    public NotificationService() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        createNotification(false);

        //The service is not recreated after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        clearNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        //We do not want to use binder here...
        return null;
    }

    /**
     * Show a notification while this service is running.
     * We set PendingIntent to NotificationActivity that just
     * hides itself on click.
     *
     * @param roundStarted true = notification without title, text and time
     */
    public void createNotification(boolean roundStarted) {
        // mNM is assigned here before isRunning becomes true, so clearNotification can rely on it
        // being set.
        if (!isRunning) {
            isRunning = true;
            long duration = 0;
            mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;

            // Set the icon, scrolling text and timestamp
            CharSequence contentTitle = "";
            CharSequence contentText = "";
            // Once a round has started the entry stays blank and setWhen gets 0 instead of the
            // current time.
            if (!roundStarted) {
                contentTitle = "CaddieON";
                contentText = "Application is running. Click here to continue.";
                duration = System.currentTimeMillis();
            }

            // Opens NotificationActivity, which finishes immediately. SINGLE_TOP avoids stacking
            // another copy when it is already on top.
            final Intent notificationIntent = new Intent(this, NotificationActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // intent's extras instead of keeping the old ones.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            //We need also FLAG_UPDATE_CURRENT
            final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ic_launcher);
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setLargeIcon(bitmap)
                    .setWhen(duration)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)

                            // The intent to send when the entry is clicked
                    .setContentIntent(contentIntent);

            Notification notification = builder.build();

            // Send the notification.
            mNM.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Cancel a previously shown notification.
     */
    private void clearNotification() {
        if (isRunning) {
            isRunning = false;
            mNM.cancel(NOTIFICATION_ID);
        }
    }

}
