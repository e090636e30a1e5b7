package app.core;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * The dispatchers that the coroutines ask for (kotlinx Dispatchers): the main thread and the IO
 * pool.
 */
public final class CoroutineContextHolder {
    public static final MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
    public static final CoroutineDispatcher io = Dispatchers.getIO();

    private CoroutineContextHolder() {
    }
}
