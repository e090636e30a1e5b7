/*
 * Checks the app's own coroutine plumbing in app.core against kotlinx coroutines on Robolectric's
 * main looper. The first test lets MainActivity's launch coroutine reload access from the stub
 * service. The second launches state-machine bodies written by hand in the shape the Kotlin
 * compiler gives suspend lambdas (a label field, invoke, create and invokeSuspend) through
 * ObdUtilKt.startCoroutine in an activity's lifecycle scope, and checks dispatching, exception
 * routing and cancellation. The last calls the string and list helpers with default masks. waitFor
 * keeps advancing the main looper, since coroutine resumptions are posted there.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.core.AppHelpers;
import app.core.ContinuationBase;
import app.core.ItemTransform;
import app.core.ListUtils;
import app.core.CoroutineContextHolder;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.ProAccessCache;
import app.core.StringUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServiceStubs;
import stubs.StubNetwork;

@RunWith(RobolectricTestRunner.class)
public class CoroutineRuntimeTest {
    private final ServiceStubs stubs = new ServiceStubs();

    @After
    public void tearDown() {
        stubs.stop();
        // The access cache is static; clearing it keeps a later test's wait from passing on this
        // test's state.
        ProAccessCache.accessState = null;
    }

    /**
     * Unlike DashboardActivityTest.await, this does not fail on timeout: after 10 s it just
     * returns, and the caller's assertion reports what is wrong.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** MainActivity's ActivityLaunchContinuation runs on the main looper to the end (reloads access). */
    @Test
    public void overviewLaunchCoroutineRefreshesTheAccessState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubNetwork.route(stubs.start(0));
        String fingerprint = AppHelpers.getDeviceIdHash(app);
        // The first load stores the 30 days the stub reports, which proves the cache path works
        // before the activity is involved.
        stubs.markPaid(fingerprint, 30);
        ProAccessCache.loadAccessState(app);
        assertEquals(30, app.getSharedPreferences("pro_access_cache", 0).getInt("days_left", -1));

        // The server now reports 12, so only a fresh fetch by the activity's coroutine can change
        // the stored value to 12.
        stubs.markPaid(fingerprint, 12);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        waitFor(() -> app.getSharedPreferences("pro_access_cache", 0).getInt("days_left", -1) == 12);
        assertEquals(12, app.getSharedPreferences("pro_access_cache", 0).getInt("days_left", -1));
        assertTrue(ProAccessCache.accessState.accessActive);
    }

    /** A body that switches to IO and records the thread before and after the suspension. */
    static final class SwitchingBody extends ContinuationBase implements Function2<Object, Object, Object> {
        final List<String> log;
        /**
         * State-machine position: 0 before the first run, 1 after the suspension point, so a
         * resumed call skips straight to the logging.
         */
        int label;

        SwitchingBody(List<String> log, Continuation completion) {
            super(completion);
            this.log = log;
        }

        @Override
        public Continuation create(Object value, Continuation completion) {
            // Each launch gets a fresh instance sharing the same log, so the label always starts
            // at 0.
            return new SwitchingBody(log, completion);
        }

        @Override
        public Object invoke(Object scope, Object completion) {
            // Creates the body for this completion and runs its first step with Unit, the way a
            // compiled suspend lambda starts.
            return ((SwitchingBody) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invokeSuspend(Object result) {
            if (label == 0) {
                label = 1;
                log.add("start main=" + (Looper.myLooper() == Looper.getMainLooper()));
                // When the switch to io actually suspends, this returns COROUTINE_SUSPENDED and
                // the runtime later calls invokeSuspend again with the block's string as result
                // and label 1. When it finishes at once, the value is used on the spot.
                Object r = BuildersKt.withContext(CoroutineContextHolder.io,
                        (s, c) -> "io main=" + (Looper.myLooper() == Looper.getMainLooper()), this);
                if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return r;
                }
                result = r;
            }
            // result is the io block's string, e.g. "io main=false".
            log.add((String) result);
            log.add("resumed main=" + (Looper.myLooper() == Looper.getMainLooper()));
            return Unit.INSTANCE;
        }
    }

    /** A body that waits a minute (until cancelled). */
    static final class WaitingBody extends ContinuationBase implements Function2<Object, Object, Object> {
        int label;

        WaitingBody(Continuation completion) {
            super(completion);
        }

        @Override
        public Continuation create(Object value, Continuation completion) {
            return new WaitingBody(completion);
        }

        @Override
        public Object invoke(Object scope, Object completion) {
            return ((WaitingBody) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invokeSuspend(Object result) {
            if (label == 0) {
                label = 1;
                // The delay suspends for a minute, longer than any wait here, so the body only
                // ends early if it is cancelled.
                return DelayKt.delay(60_000L, this);
            }
            return Unit.INSTANCE;
        }
    }

    /** Launch, resume on the asked dispatcher, cancel with the activity, failure to the handler. */
    @Test
    public void launchResumeCancelAndFailureInTheActivityScope() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class);
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
        PermissionsActivity activity = controller.get();

        List<String> log = new ArrayList<>();
        Job switching = ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity),
                CoroutineContextHolder.mainDispatcher, new SwitchingBody(log, null), 2);
        waitFor(() -> switching.isCompleted());
        // The order shows the body starts on the main looper, runs the block off it on io, and
        // resumes back on the main looper.
        assertEquals(List.of("start main=true", "io main=false", "resumed main=true"), log);

        AtomicReference<Throwable> caught = new AtomicReference<>();
        // Adding the handler to the context is how the runtime finds where to deliver the lambda's
        // uncaught failure.
        CoroutineContext withHandler = CoroutineContextHolder.mainDispatcher.plus(new Handler(caught));
        ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity), withHandler,
                (scope, c) -> {
                    // The lambda throws before any suspension; the failure reaches the handler
                    // instead of the test thread.
                    throw new IllegalStateException("boom");
                }, 2);
        waitFor(() -> caught.get() != null);
        assertEquals("boom", caught.get().getMessage());

        Job waiting = ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(activity),
                CoroutineContextHolder.mainDispatcher, new WaitingBody(null), 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the delaying body is still suspended and so still active.
        assertTrue(waiting.isActive());
        // Destroying the activity ends its lifecycle scope, and that cancels the waiting job
        // without its minute passing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waiting.isCancelled());
    }

    static final class Handler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        final AtomicReference<Throwable> caught;

        Handler(AtomicReference<Throwable> caught) {
            // Registering under CoroutineExceptionHandler.Key is what lets the runtime look the
            // handler up in the context.
            super(CoroutineExceptionHandler.Key);
            this.caught = caught;
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            caught.set(exception);
        }
    }

    /** The string and list helpers as the freeze-frame/VIN parsing calls them (default masks). */
    @Test
    public void parsingHelpersFollowTheirDefaultMasks() {
        // Mask 6: startIndex and ignoreCase take their defaults (0, false), whatever is passed.
        assertEquals(2, StringUtils.indexOf("7F42057B", "4205", 5, true, 6));
        // Because ignoreCase falls back to false, lowercase "ab" misses "AB" even though true is
        // passed.
        assertEquals(-1, StringUtils.indexOf("4902AB", "ab", 0, true, 6));
        // Splits into two-character chunks, and an odd last character stands alone: "7B0AF" gives
        // 7B, 0A, F.
        assertEquals(List.of("7B", "0A", "F"), StringUtils.splitBytes("7B0AF"));
        // The radix comes first: "7B" in base 16 is 7 × 16 + 11 = 123, and "G1" is not hex, so the
        // result is null instead of an exception.
        assertEquals(Integer.valueOf(123), StringUtils.toIntOrNull(16, "7B"));
        assertNull(StringUtils.toIntOrNull(16, "G1"));
        // Mask 30: prefix, postfix and the limit take defaults; the transform is used.
        assertEquals("7B 0A", ListUtils.joinToString(List.of(0x7B, 0x0A), " ", null, null, new ItemTransform(5), 30));
        // The given newline separator is used between the items.
        assertEquals("a\nb", ListUtils.joinToString(List.of("a", "b"), "\n", null, null, null, 62));
        // With the separator also left to its default, the items join with ", ".
        assertEquals("a, b", ListUtils.joinToString(List.of("a", "b"), null, null, null, null, 63));
    }
}
