package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups for the view bindings, and two small text helpers.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The first view with this id among rootView's children (rootView itself is not checked). */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static String outOfBoundsMessage(int index, int size, String name) {
        return name + " (" + index + ") must be less than size (" + size + ")";
    }
}
