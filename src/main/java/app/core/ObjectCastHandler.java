package app.core;

import android.os.Handler;
import android.os.Message;

public final class ObjectCastHandler implements Handler.Callback {

    // Messages 0 and 1 carry a payload that is never of the expected type.
    @Override
    public final boolean handleMessage(Message message) {
        int i = message.what;
        if (i == 0) {
            // A null obj fails here with NullPointerException instead.
            message.obj.getClass();
            throw new ClassCastException();
        }
        if (i == 1) {
            message.obj.getClass();
            throw new ClassCastException();
        }
        // Returning false lets the Handler's own handleMessage process other codes.
        return false;
    }
}
