/*
 * Hands wrapped content to a View's platform content-receiving API and rewraps whatever the view
 * leaves unconsumed.
 */
package app.core;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ReceiveContentCompat {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ForwardingWrapper receiveContent(View view, ForwardingWrapper forwardingWrapper) {
        // The wrapper must hold a ContentInfo; a null one throws NullPointerException here.
        ContentInfo contentInfoRequireNonNull = Objects.requireNonNull(forwardingWrapper.delegate.getWrapped());
        ContentInfo contentInfoPerformReceiveContent = view.performReceiveContent(contentInfoRequireNonNull);
        // performReceiveContent returns null when the view consumed all of the content.
        if (contentInfoPerformReceiveContent == null) {
            return null;
        }
        // If the same ContentInfo comes back, the original wrapper is reused; any other remainder
        // gets a new wrapper.
        return contentInfoPerformReceiveContent == contentInfoRequireNonNull ? forwardingWrapper : new ForwardingWrapper(new ObdHandle(contentInfoPerformReceiveContent));
    }
}
