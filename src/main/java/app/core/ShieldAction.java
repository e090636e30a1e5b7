/*
 * Builds a notification action with a fixed shield icon, a length-limited title, a pending intent
 * and an empty extras bundle.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.veltaria.app.R;

public final class ShieldAction {
    public final Bundle extras;
    public IconCompat icon;
    public final PendingIntent pendingIntent;
    public final boolean showsUserInterface;
    public final CharSequence title;
    public int iconResId = 0;
    public boolean isEnabled = true;

    public ShieldAction(String str, PendingIntent pendingIntent) {
        IconCompat iconC = IconCompat.createWithResource(null, "", R.drawable.ic_shield);
        Bundle bundle = new Bundle();
        this.isEnabled = true;
        this.icon = iconC;
        // iconResId is copied only for a resource icon (type 2); otherwise it keeps its default of 0.
        if (iconC.getType() == 2) {
            this.iconResId = iconC.getResId();
        }
        // The title is stored as NotificationBuilder.limitLength returns it, not as it was given.
        this.title = NotificationBuilder.limitLength(str);
        this.pendingIntent = pendingIntent;
        this.extras = bundle;
        // showsUserInterface and isEnabled are fixed to true for every instance.
        this.showsUserInterface = true;
        this.isEnabled = true;
    }
}
