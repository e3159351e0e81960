/*
 * Builds status-bar notifications and posts or cancels them through the system
 * NotificationManager, keyed by an integer id. The three short notificationSimpleMessage overloads
 * delegate to the full one, filling in the logo large icon, the info small icon, no dismiss
 * intent, no actions, every alert flag off and priority 0. notificationLargeMessage builds an
 * expandable big-text notification with a summary line and a count. Both builders turn each
 * ActionNotification into a button backed by its own PendingIntent.
 */
package br.com.lorrono.android.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import br.com.lorrono.android.common.R;

/**
 * Classe de ajuda para gerar uma notificacao na area de status
 */
public class NotificationHelper {

    /**
     * Removes whatever notification is currently posted under this id by either builder method.
     */
    public void cancelNotification(Context context, int idNotify) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(idNotify);
    }

    /**
     * Same defaults as the other shorthands, but the caller decides whether tapping dismisses it.
     */
    public void notificationSimpleMessage(Context context, int idNotify, String contentTitle, String contentMessage, String contentInfo,
                                          Intent contentIntent, boolean autoCancel) {
        notificationSimpleMessage(context, idNotify, R.drawable.logo, R.drawable.info, contentTitle, contentMessage, contentInfo,
                contentIntent, null, autoCancel, false, false, false, false, false, 0);
    }

    /**
     * With no content intent, tapping opens nothing, but the auto-cancel flag still dismisses the
     * notification.
     */
    public void notificationSimpleMessage(Context context, int idNotify, String contentTitle, String contentMessage, String contentInfo) {
        notificationSimpleMessage(context, idNotify, R.drawable.logo, R.drawable.info, contentTitle, contentMessage, contentInfo, null,
                null, true, false, false, false, false, false, 0);
    }

    /**
     * Tapping starts contentIntent as an activity and, with auto-cancel on, also dismisses the
     * notification.
     */
    public void notificationSimpleMessage(Context context, int idNotify, String contentTitle, String contentMessage, String contentInfo,
                                          Intent contentIntent) {
        notificationSimpleMessage(context, idNotify, R.drawable.logo, R.drawable.info, contentTitle, contentMessage, contentInfo,
                contentIntent, null, true, false, false, false, false, false, 0);
    }

    /**
     * Alert options are set partly on the builder and partly as flag and default bits on the built
     * Notification; the priority value is copied unchanged into notif.priority.
     */
    public void notificationSimpleMessage(Context context, int idNotify, int resLargeIcon, int resSmallIcon, String contentTitle,
                                          String contentMessage, String contentInfo, Intent contentIntent, Intent dismissIntent, boolean autoCancel, boolean onGoing,
                                          boolean insistent, boolean sound, boolean lights, boolean vibrate, int priotity,
                                          ActionNotification... actions) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notifBuilder = new Notification.Builder(context).setContentTitle(contentTitle);

        if (contentMessage != null)
            notifBuilder.setContentText(contentMessage);

        if (contentInfo != null)
            notifBuilder.setContentInfo(contentInfo);

        // The BigTextStyle constructor attaches itself to notifBuilder, so the expanded view shows
        // contentMessage even though bigView is never passed to setStyle.
        Notification.BigTextStyle bigView = new Notification.BigTextStyle(notifBuilder).bigText(contentMessage);
        notifBuilder.setSmallIcon(resSmallIcon);

        // The cast below needs the large-icon resource to be a BitmapDrawable; any other drawable
        // type throws ClassCastException.
        Drawable logoDrawable = context.getResources().getDrawable(resLargeIcon);
        Bitmap logoIcon = ((BitmapDrawable) logoDrawable).getBitmap();
        notifBuilder.setLargeIcon(logoIcon);

        // Red LED (ARGB 0xffff0000), on for 3000 ms and off for 3000 ms.
        if (lights)
            notifBuilder.setLights(0xffff0000, 3000, 3000);

        // The pattern alternates off and on times: wait 3000 ms, vibrate 500 ms, wait 3000 ms,
        // vibrate 500 ms.
        if (vibrate)
            notifBuilder.setVibrate(new long[]{3000, 500, 3000, 500});

        if (contentIntent != null) {
            // Request codes 0 here and 1 for the dismiss intent keep the two PendingIntents
            // distinct; FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifBuilder.setContentIntent(pendingIntent);
        }

        if (dismissIntent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifBuilder.setDeleteIntent(pendingIntent);
        }

        // Action request codes start after 1000, so two actions get 1001 and 1002 and never equal
        // the 0 and 1 used above.
        int reqCode = 1000;
        if (actions != null) {
            for (ActionNotification action : actions) {
                reqCode++;
                PendingIntent detailPendingIntent = PendingIntent.getActivity(context, reqCode, action.getIntentAction(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notifBuilder.addAction(action.getResDrawableAction(), context.getString(action.getResLabelAction()), detailPendingIntent);
            }
        }

        Notification notif = notifBuilder.build();
        // These bits are ORed into the built Notification, so they must follow build().
        if (insistent) {
            notif.flags |= Notification.FLAG_INSISTENT;
        }

        if (autoCancel) {
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        if (onGoing) {
            notif.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        if (sound) {
            notif.defaults |= Notification.DEFAULT_SOUND;
        }

        if (lights) {
            notif.defaults |= Notification.DEFAULT_LIGHTS;
        }

        notif.priority = priotity;
        mNotificationManager.notify(idNotify, notif);

    }

    /**
     * contentMessage is the collapsed text, contentLargeMessage the expanded text, sumary the line
     * under it and contentLines the number badge. The intent argument is already a PendingIntent
     * and is used as is.
     */
    public void notificationLargeMessage(Context context, int idNotify, int resLargeIcon, int resSmallIcon, String contentTitle,
                                         String contentMessage, String contentLargeMessage, String contentInfo, String sumary, int contentLines, String category, PendingIntent intent,
                                         boolean autoCancel, boolean onGoing, ActionNotification... actions) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notifBuilder = new Notification.Builder(context).setContentTitle(contentTitle).setNumber(contentLines);

        // Unlike the simple builder, the style is also set explicitly with setStyle below.
        Notification.BigTextStyle bigView = new Notification.BigTextStyle(notifBuilder);
        bigView.setBigContentTitle(contentTitle);
        notifBuilder.setCategory(category);
        bigView.bigText(contentLargeMessage);
        bigView.setSummaryText(sumary);
        notifBuilder.setContentText(contentMessage);
        notifBuilder.setOngoing(onGoing);
        notifBuilder.setStyle(bigView);

        notifBuilder.setSmallIcon(resSmallIcon);

        notifBuilder.setContentInfo(contentInfo);

        Drawable logoDrawable = context.getResources().getDrawable(resLargeIcon);
        Bitmap logoIcon = ((BitmapDrawable) logoDrawable).getBitmap();
        notifBuilder.setLargeIcon(logoIcon);

        notifBuilder.setAutoCancel(autoCancel);

        if (intent != null) {
            notifBuilder.setContentIntent(intent);
        }

        // Here the first action gets request code 1 and the second 2, so the buttons keep separate
        // PendingIntents.
        int reqCode = 0;
        if (actions != null) {
            for (ActionNotification action : actions) {
                reqCode++;
                PendingIntent detailPendingIntent = PendingIntent.getActivity(context, reqCode, action.getIntentAction(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notifBuilder.addAction(action.getResDrawableAction(), context.getString(action.getResLabelAction()), detailPendingIntent);
            }
        }

        // Posting again with the same id updates the shown notification instead of adding a second
        // one.
        mNotificationManager.notify(idNotify, notifBuilder.build());

    }
}
