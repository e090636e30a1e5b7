package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.Constructor

/** Async main-looper handler and the dispatcher built on it. */
internal object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /** Dispatcher on the async main-looper handler. */
    val dispatcher: HandlerDispatcher?

    init {
        // Null when the main-looper handler cannot be created.
        dispatcher = runCatching { asyncHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    /** Handler on [looper] whose messages are not held back by sync barriers. */
    fun asyncHandler(looper: Looper): Handler {
        // From API 28, Handler.createAsync is public, so no reflection is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper)
        }
        val constructor: Constructor<Handler> = try {
            // Below API 28, reflection reaches the constructor that takes an async flag.
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
        } catch (e: NoSuchMethodException) {
            // If that constructor is absent, this falls back to an ordinary synchronous handler.
            return Handler(looper)
        }
        // Passing true marks messages async, and the null callback keeps normal dispatch.
        return constructor.newInstance(looper, null, true)
    }
}
