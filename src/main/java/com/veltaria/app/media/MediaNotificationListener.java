/*
 * Watches the notification shade for media playback and publishes the current title and artist to
 * NowPlayingHolder.handle. On connect it scans the active notifications and publishes the most
 * recently posted media one. Each newly posted media notification is published as it arrives. When
 * a media notification is removed and no other media notification is active, null is published to
 * clear the state. isMediaNotification decides which notifications count, and publishNowPlaying
 * turns a notification's extras into a NowPlayingInfo, a null, or nothing at all.
 */
package com.veltaria.app.media;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.Locale;

import app.core.Checks;
import app.core.ValuePair;
import app.core.NowPlayingHolder;
import app.core.NowPlayingInfo;
import app.core.StringUtils;

public final class MediaNotificationListener extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        StatusBarNotification[] active;
        // getActiveNotifications throws SecurityException when listener access is not available,
        // so the startup scan is dropped with a warning instead of failing the connect callback.
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) {
            Log.w(
                "MediaNowPlaying",
                "refreshActive: " + e.getMessage()
            );
            return;
        }
        if (active == null) return;
        StatusBarNotification best = null;
        // Because best starts as null, the first media notification is always taken; a later one
        // replaces it only with a strictly greater post time, so ties keep the earlier array entry
        // (post times 100, 300, 300 select the first 300).
        long bestTime = Long.MIN_VALUE;
        for (StatusBarNotification sbn : active) {
            Checks.checkNotNull(sbn);
            if (isMediaNotification(sbn)) {
                long t = sbn.getPostTime();
                if (best == null || t > bestTime) {
                    best = sbn;
                    bestTime = t;
                }
            }
        }
        if (best != null) {
            publishNowPlaying(best);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) return;
        if (!isMediaNotification(sbn)) return;
        publishNowPlaying(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) return;
        if (!isMediaNotification(sbn)) return;
        // The state is cleared only when no other active media notification has a different key.
        // If one remains, the method returns and the published value stays as it was; the survivor
        // is not republished.
        try {
            StatusBarNotification[] rest = getActiveNotifications();
            if (rest != null) {
                for (StatusBarNotification other : rest) {
                    Checks.checkNotNull(other);
                    if (isMediaNotification(other) &&
                        !Checks.equalsNullSafe(other.getKey(), sbn.getKey())) {
                        return;
                    }
                }
            }
        } catch (SecurityException ignored) {
        }
        NowPlayingHolder.handle.publish(null);
    }

    /**
     * A notification counts as media only when it is ongoing or clearable, has a Notification, and
     * either has the transport category or carries a media session key in its extras; otherwise
     * false.
     */
    public static boolean isMediaNotification(StatusBarNotification sbn) {
        if (!sbn.isOngoing() && !sbn.isClearable()) return false;
        Notification n = sbn.getNotification();
        if (n == null) return false;
        if (Checks.equalsNullSafe(n.category, Notification.CATEGORY_TRANSPORT)) {
            return true;
        }
        Bundle extras = n.extras;
        if (extras == null) return false;
        if (extras.containsKey("android.mediaSession") ||
            extras.containsKey("android.mediaSession")) {
            return true;
        }
        return false;
    }

    public static void publishNowPlaying(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        if (extras == null) return;

        CharSequence t = extras.getCharSequence(Notification.EXTRA_TITLE);
        String rawTitle = (t != null) ? t.toString() : null;
        CharSequence t2 = extras.getCharSequence(Notification.EXTRA_TEXT);
        String rawArtist = (t2 != null) ? t2.toString() : null;
        CharSequence t3 = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        String rawSubText = (t3 != null) ? t3.toString() : null;

        // Title, text and subtext are each trimmed and null becomes "", so the later checks only
        // need to test length.
        String trimmedTitle = (rawTitle != null) ? StringUtils.trim(rawTitle).toString() : null;
        if (trimmedTitle == null) trimmedTitle = "";
        String trimmedText = (rawArtist != null) ? StringUtils.trim(rawArtist).toString() : null;
        if (trimmedText == null) trimmedText = "";
        String trimmedSubText = (rawSubText != null) ? StringUtils.trim(rawSubText).toString() : null;
        if (trimmedSubText == null) trimmedSubText = "";

        // إذا كان سطر النص اسم المشغّل نفسه نأخذ الفنان من subText.
        ValuePair resolved;
        // An empty title yields a pair of nulls, which ends in the silent return below without
        // publishing or clearing anything.
        if (trimmedTitle.length() == 0) {
            resolved = new ValuePair(null, null);
        } else {
            String lowerText = trimmedText.toLowerCase(Locale.ROOT);
            // Example: title "Song", text "Spotify", subtext "Band" leads to artist "Band",
            // because the lowercased text equals "spotify". Text "Band" gives artist "Band"
            // directly. Empty text with empty subtext gives artist null.
            if (trimmedText.length() > 0 && !lowerText.equals("spotify")
                    && !StringUtils.contains(lowerText, "youtube music", false)) {
                resolved = new ValuePair(trimmedTitle, trimmedText);
            } else if (trimmedSubText.length() > 0) {
                resolved = new ValuePair(trimmedTitle, trimmedSubText);
            } else {
                resolved = new ValuePair(trimmedTitle, null);
            }
        }
        String title = (String) resolved.first;
        String artist = (String) resolved.second;
        if (title == null) {
            // لا يوجد عنوان، سكوت.
            return;
        }
        String finalTitle = StringUtils.trim(title).toString();
        if (finalTitle == null) finalTitle = "";
        // A title that is empty after the final trim clears the published state instead of being
        // skipped.
        if (finalTitle.length() == 0) {
            NowPlayingHolder.handle.publish(null);
            return;
        }
        String finalArtist = artist;
        // An artist that trims to empty becomes null, so NowPlayingInfo never receives a blank
        // artist string.
        if (finalArtist != null) {
            String trimmed = StringUtils.trim(finalArtist).toString();
            finalArtist = (trimmed != null && trimmed.length() > 0) ? trimmed : null;
        }
        NowPlayingHolder.handle.publish(new NowPlayingInfo(finalTitle, finalArtist));
    }
}
