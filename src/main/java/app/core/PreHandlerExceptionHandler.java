/*
 * Registers as a coroutine exception handler under CoroutineExceptionHandler.Key. handleException
 * calls forwardToPreHandler and rewraps its reflective checked exceptions in a RuntimeException.
 * One volatile field caches the lookup result and uses the instance itself as the
 * not-yet-looked-up marker, because null already means no usable method. On API 28 and later
 * nothing happens.
 */
package app.core;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Below API level 28, forwards uncaught exceptions to the thread's pre-handler, which is looked up
 * reflectively once.
 */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineContext.Element, CoroutineExceptionHandler {
    // Holds this instance until the lookup ran, then the found method or null
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        // The self-reference marks the lookup as pending, and null cannot serve as the marker
        // because null records a failed lookup.
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        try {
            forwardToPreHandler(coroutineContext, throwable);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public void forwardToPreHandler(CoroutineContext coroutineContext, Throwable throwable) throws IllegalAccessException, InvocationTargetException {
        Method method;
        if (Build.VERSION.SDK_INT < 28) {
            Object obj = this._preHandler;
            if (obj == this) {
                try {
                    // The method must be public and static so it can be invoked with a null
                    // receiver. Anything else, or any lookup error, is cached as null.
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable unused) {
                    method = null;
                }
                this._preHandler = method;
            } else {
                method = (Method) obj;
            }
            Object invoke = method != null ? method.invoke(null, new Object[0]) : null;
            // A return value that is not an UncaughtExceptionHandler, including null, is ignored.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }
}
