package app.core;

import java.io.Closeable;

public abstract class BaseStore extends DispatcherBase implements Closeable, AutoCloseable {
    static {
        // Checks, when the class initializes, that DispatcherBase.KEY is non-null.
        ObdUtils.checkParameterNotNull(DispatcherBase.KEY, "baseKey");
    }
}
