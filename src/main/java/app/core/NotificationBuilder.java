package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Notification builder (NotificationCompat.Builder) whose parts are set as fields; build turns
 * them into the notification for channelId.
 */
public final class NotificationBuilder {
    /** Longest text kept; longer titles and texts are cut. */
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public final ArrayList<ShieldAction> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    public boolean silent;
    public NotificationTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notification.when = System.currentTimeMillis();
    }

    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Sets a Notification.FLAG_* bit, e.g. 2 ongoing, 8 only alert once. */
    public void addFlag(int mask) {
        this.notification.flags |= mask;
    }

    /** The big-text style; its bigText shows when the notification is expanded. */
    public void setStyle(NotificationTextStyle style) {
        this.style = style;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId)
                .setWhen(this.notification.when)
                .setSmallIcon(this.notification.icon)
                .setContentTitle(this.contentTitle)
                .setContentText(this.contentText)
                .setContentIntent(this.contentIntent)
                .setPriority(this.priority)
                .setCategory(this.category)
                .setSilent(this.silent)
                .setOngoing((this.notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((this.notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        if (this.style != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.style.bigText));
        }
        for (ShieldAction action : this.actions) {
            builder.addAction(new NotificationCompat.Action.Builder(action.icon, action.title, action.pendingIntent)
                    .addExtras(action.extras)
                    .setShowsUserInterface(action.showsUserInterface)
                    .build());
        }
        return builder.build();
    }
}
