/*
 * Static wrappers that forward single calls to platform APIs: Notification builders, Person, Icon,
 * DisplayCutout, TextView, ViewConfiguration, Handler and ICU number symbols. They gather these
 * newer framework calls in one class. toPerson is the only method that builds an object,
 * converting an androidx Person into the platform Person that addPerson accepts.
 */
package app.core;

import android.app.Notification;
import android.app.Person;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Thin static wrappers around newer platform calls.
 */
public abstract class PlatformBridge {
    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    /**
     * Handler.createAsync makes a handler whose messages are not held back by synchronization
     * barriers on the looper.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    /**
     * Returns the locale's digit strings for zero through nine, which may be longer than one
     * character.
     */
    public static String[] digitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    /**
     * These Icon accessors take Object and cast it, so callers can pass an icon typed as Object;
     * any argument that is not an Icon throws ClassCastException.
     */
    public static int iconResId(Object obj) {
        return ((Icon) obj).getResId();
    }

    public static String iconResPackage(Object obj) {
        return ((Icon) obj).getResPackage();
    }

    public static int iconType(Object obj) {
        return ((Icon) obj).getType();
    }

    public static Uri iconUri(Object obj) {
        return ((Icon) obj).getUri();
    }

    /**
     * Each safeInset method returns the cutout's inset on that side in pixels.
     */
    public static int safeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int safeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int safeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int safeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static PrecomputedText.Params textMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * Sets the distance in pixels from the view's top to the baseline of its first line.
     */
    public static void applyFirstBaselineToTop(TextView textView, int i) {
        textView.setFirstBaselineToTopHeight(i);
    }

    /**
     * Semantic action 0 is Notification.Action.SEMANTIC_ACTION_NONE.
     */
    public static void semanticActionNone(Notification.Action.Builder builder) {
        builder.setSemanticAction(0);
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }

    public static Person toPerson(androidx.core.app.Person sender) {
        // The icon is converted only when present, so a null IconCompat leaves the Person without
        // an icon; name, URI, key and the bot and important flags are carried over as they are.
        Person.Builder builder = new Person.Builder().setName(sender.getName());
        IconCompat icon = sender.getIcon();
        return builder.setIcon(icon != null ? icon.toIcon() : null).setUri(sender.getUri()).setKey(sender.getKey()).setBot(sender.isBot()).setImportant(sender.isImportant()).build();
    }
}
