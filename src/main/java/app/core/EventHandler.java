package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.reflect.Method;

/**
 * Merged holder with untyped fields; each constructor gives them a meaning. (Context, TypedArray):
 * AppCompat's TintTypedArray. (Method x3): reflection handles. (host, a, b, c): the EmojiCompat
 * processor's parts. Other roles (TwilightManager's context/locationManager/state, NavigationView's
 * listener/owner, a running animator) only use the fields.
 */
public final class EventHandler {
    public Object context;
    public Object typedArray;
    public Object listener;
    public Object owner;
    public Object locationManager;
    public Object state;
    public Object runningAnimator;

    public EventHandler(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public EventHandler(Method first, Method second, Method third) {
        this.state = new Method[]{first, second, third};
    }

    public EventHandler(FragmentHost metadata, Object callbacks, Object executor, Object emojiSet) {
        this.owner = metadata;
        this.listener = callbacks;
        this.state = executor;
        this.typedArray = emojiSet;
    }

    /** Like TintTypedArray: a color-state-list resource is inflated through AppCompat (tinted, theme-aware). */
    public ColorStateList getColorStateList(int index) {
        TypedArray array = (TypedArray) typedArray;
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList((Context) context, resId);
                if (list != null) return list;
            }
        }
        return array.getColorStateList(index);
    }
}
