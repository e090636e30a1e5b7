package app.core;

import java.io.Closeable;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class BaseStore extends CoroutineDispatcher implements Closeable, AutoCloseable {
    static {
        // Checks, when the class initializes, that CoroutineDispatcher.Key is non-null.
        ObdUtils.checkParameterNotNull(CoroutineDispatcher.Key, "baseKey");
    }
}
