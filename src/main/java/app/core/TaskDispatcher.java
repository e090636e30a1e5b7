/*
 * Packs one deferred action into a Runnable. The constructor stores a selector, a target and an
 * argument, and run() switches on the selector, casting both objects to the types that branch
 * expects. The branches drain a serial executor, unbind a car app session, post back-press routing
 * to the main thread, show an invalid-date error, run OBD commands, handle a polled snapshot or
 * battery reading, add a device record without duplicates, and deliver a loaded typeface; any
 * other selector goes to a lifecycle event dispatcher. The snapshot branch also closes trips,
 * stores them in shared preferences and speaks summaries through a voice announcer it creates on
 * first use.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.car.app.SessionInfo;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.EmptyList;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind},
 * on the given target with the given argument.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 8 have their own cases and every other value falls
     * to the lifecycle dispatcher.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so it must match what that branch expects or run()
     * throws ClassCastException.
     */
    public final Object target;
    /**
     * Per-branch payload: a Runnable, SessionInfo, dispatcher, date string, command list,
     * snapshot, voltage, device record, typeface or lifecycle event.
     */
    public final Object argument;

    /**
     * Takes target before kind, unlike the field order; callers must pass the selector second.
     */
    public TaskDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case returns on its own, so no branch falls through into the next.
        switch (kind) {
            case 0:
                SerialExecutor executor = (SerialExecutor) target;
                // The wrapped task runs first, and the finally block hands control to the
                // executor's next task even if the task throws, so one failure cannot stall the
                // queue.
                try {
                    ((Runnable) argument).run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            case 1:
                // The car app service's unbind of one session, through its public entry point.
                android.content.Intent unbind = new android.content.Intent();
                // The session is encoded into a fresh Intent so that onUnbind can read which
                // session is ending.
                androidx.car.app.SessionInfoIntentEncoder.encode((SessionInfo) argument, unbind);
                ((androidx.car.app.CarAppService) target).onUnbind(unbind);
                return;
            case 2:
                // Posting to the main looper runs the routing task on the UI thread, whichever
                // thread calls run().
                new android.os.Handler(android.os.Looper.getMainLooper())
                        .post(new RouteTask((BackPressDispatcher) argument, (androidx.activity.ComponentActivity) target));
                return;
            case 3:
                DateInputHelper helper = (DateInputHelper) target;
                String dateStr = (String) argument;
                // The error is built from the layout's own context, so the strings follow that
                // view's locale and configuration.
                TextInputLayout textInputLayout = (TextInputLayout) helper.textInputLayout;
                Context context = textInputLayout.getContext();
                // The message has three lines: a format error, the rejected text and an example
                // made by formatting today's date with the helper's date format.
                String error = context.getString(R.string.mtrl_picker_invalid_format) + "\n" +
                        String.format(context.getString(R.string.mtrl_picker_invalid_format_use), dateStr.replace(' ', (char) 160)) + "\n" +
                        String.format(context.getString(R.string.mtrl_picker_invalid_format_example),
                                helper.dateFormat.format(new Date(CalendarUtils.getTodayCalendar().getTimeInMillis())).replace(' ', (char) 160));
                // Spaces in the rejected text and the example become non-breaking spaces (char
                // 160), so line wrapping cannot split a date across lines.
                textInputLayout.setError(error);
                helper.errorLayout.getError();
                // The invalid-date listener runs only after the error text has been set.
                helper.invalidListener.onInvalidDate();
                return;
            case 4:
                Elm327ForegroundService svc = (Elm327ForegroundService) target;
                List<String> cmds = (List<String>) argument;
                Elm327ForegroundService current = Elm327ForegroundService.instance;
                // Any exception from the exclusive run is logged as a warning and swallowed, so a
                // failed command batch does not crash the service thread.
                try {
                    svc.runExclusive(new ObdTaskRunner(cmds, 3, svc));
                } catch (Exception e) {
                    Log.w("AmanOBD", "[M22] فشل: " + e.getMessage());
                }
                return;
            case 5:
                Elm327ForegroundService appState = (Elm327ForegroundService) target;
                ObdSnapshot snap = (ObdSnapshot) argument;
                // The busy flag is cleared before the connection check, so it is reset even when
                // the adapter has dropped.
                appState.busy = false;
                if (appState.elm327Client.isConnected()) {
                    appState.processSnapshot(snap);
                    int errorCount = LogState.errorCount;
                    TripRecord completedTrip = null;
                    // A trip is closed only while logging is enabled at level 4 or above, and only
                    // if it has a start time; setting debugMode to true makes this block run once
                    // per trip.
                    if (!LogState.debugMode && LogState.enabled && LogState.level >= 4) {
                        if (LogState.startTimeMs != 0 && !LogState.debugMode) {
                            LogState.debugMode = true;
                            long endTime = System.currentTimeMillis();
                            ObdReading tripReading = LogState.snapshot(endTime);
                            // The record spans from the stored start time to now and copies every
                            // figure from the logger's snapshot at that moment.
                            completedTrip = new TripRecord(LogState.startTimeMs, endTime, tripReading.fuelAmount,
                                    tripReading.peakValue, tripReading.eventCount, tripReading.averageValue,
                                    tripReading.durationMs, tripReading.idleTimeMs, tripReading.distanceKm,
                                    tripReading.samples);
                            if (Checks.isSignificantTrip(completedTrip) && Checks.isSignificantTrip(completedTrip)) {
                                // The read, prepend, trim and write sequence holds the shared
                                // lock, so two saves cannot interleave and lose a record.
                                synchronized (Checks.tripLogLock) {
                                    // Prepend the finished trip and keep the newest 100 records
                                    List newRecords = Lists.listOf(completedTrip);
                                    String storedJson = appState.getApplicationContext()
                                            .getSharedPreferences("trip_log_store", 0)
                                            .getString("records_json", null);
                                    // With 100 stored records, prepending gives 101 and take(100)
                                    // drops the oldest; when nothing is stored yet, an empty list
                                    // is used.
                                    Checks.saveTripRecords(appState, ListUtils.take(ListUtils.plus(newRecords,
                                            storedJson == null ? EmptyList.INSTANCE : Checks.parseTripRecords(storedJson)), 100));
                                }
                            }
                        }
                    }
                    if (completedTrip != null) {
                        // Runs only for a trip closed in this call, before any speech or history
                        // update.
                        VehicleUtils.flushSessionTripKm(appState);
                        Alerts.migratePrefs(appState);
                        // A trip counts as meaningful at 30 s or more, 0.02 km (20 m) or more, or
                        // a top speed of at least 5 km/h. The spoken summary also needs the
                        // trip_end_summary preference, which defaults to on.
                        if (appState.getSharedPreferences("obd_user_prefs", 0).getBoolean("trip_end_summary", true) &&
                                (completedTrip.durationMs >= 30000 || completedTrip.distanceKm >= 0.02f || completedTrip.maxSpeedKmh >= 5)) {
                            // Lazy creation of the shared announcer; the application context is
                            // stored first, and a TextToSpeech engine is attached only if the new
                            // alerter has none.
                            if (ObdUtilKt.voiceAnnouncer == null) {
                                Context applicationContext = appState.getApplicationContext();
                                ObdUtilKt.appContext = applicationContext;
                                if (ObdUtilKt.voiceAnnouncer == null) {
                                    Checks.checkNotNull(applicationContext);
                                    VoiceAlerter player = new VoiceAlerter(applicationContext);
                                    if (player.tts == null) {
                                        player.tts = new TextToSpeech(applicationContext.getApplicationContext(),
                                                new TtsInitListener(0, player));
                                    }
                                    ObdUtilKt.voiceAnnouncer = player;
                                }
                            }
                            ObdReading emptyReading = ObdReading.EMPTY;
                            // Built from the completed trip's figures; it is not read again in
                            // this branch.
                            ObdReading tripReading = new ObdReading(completedTrip.maxSpeedKmh, completedTrip.maxRpm,
                                    completedTrip.avgRpm, completedTrip.maxCoolantCelsius, 0, completedTrip.durationMs,
                                    completedTrip.engineRunningMs, completedTrip.distanceKm, completedTrip.events);
                            String summary = appState.getString(R.string.voice_trip_end_summary,
                                    IndexMessages.formatDuration(appState, completedTrip.durationMs),
                                    IndexMessages.formatDistance(appState, completedTrip.distanceKm),
                                    completedTrip.maxSpeedKmh > 0 ? MathUtils.formatSpeed(appState, completedTrip.maxSpeedKmh) : appState.getString(R.string.trip_stats_fuel_unknown));
                            Checks.checkNotNullExpression(summary, "getString(...)");
                            VoiceAlerter voice = ObdUtilKt.voiceAnnouncer;
                            // Speech is skipped if no announcer exists at this point.
                            if (voice != null) {
                                voice.speakText(summary);
                            }
                        }
                        // Same thresholds as the spoken summary but without the preference.
                        // Example: a 20 s trip over 0.01 km with a 6 km/h top speed passes on
                        // speed alone and is published.
                        if (completedTrip.durationMs >= 30000 || completedTrip.distanceKm >= 0.02f || completedTrip.maxSpeedKmh >= 5) {
                            AppRegistry.tripHistory.setValue(completedTrip);
                        }
                    }
                    // Runs once per session: the first snapshot with any non-null value clears
                    // tripActive, so later snapshots skip the connect summary.
                    if (appState.tripActive && (snap.rpm != null || snap.speed != null || snap.coolantTemp != null ||
                            snap.batteryVoltage != null || snap.gear != null || snap.fuelLevel != null)) {
                        appState.tripActive = false;
                        // The spoken values come from the shared current reading, not from the
                        // snapshot that triggered this block.
                        ObdSnapshot endReading = AppRegistry.currentReading();
                        Alerts.migratePrefs(appState);
                        if (appState.getSharedPreferences("obd_user_prefs", 0).getBoolean("connect_summary", true)) {
                            if (ObdUtilKt.voiceAnnouncer == null) {
                                Context applicationContext = appState.getApplicationContext();
                                ObdUtilKt.appContext = applicationContext;
                                if (ObdUtilKt.voiceAnnouncer == null) {
                                    Checks.checkNotNull(applicationContext);
                                    VoiceAlerter player = new VoiceAlerter(applicationContext);
                                    if (player.tts == null) {
                                        player.tts = new TextToSpeech(applicationContext.getApplicationContext(),
                                                new TtsInitListener(0, player));
                                    }
                                    ObdUtilKt.voiceAnnouncer = player;
                                }
                            }
                            // Speed and coolant parts are added only when present; if both are
                            // null the list stays empty and nothing is spoken.
                            List parts = Lists.newBuilder();
                            Number speedVal = endReading.speed;
                            if (speedVal != null) {
                                String speedStr = appState.getString(R.string.voice_summary_speed, speedVal.intValue());
                                Checks.checkNotNullExpression(speedStr, "getString(...)");
                                parts.add(speedStr);
                            }
                            Number coolant = endReading.coolantTemp;
                            if (coolant != null) {
                                String coolantStr = appState.getString(R.string.voice_summary_coolant, coolant.intValue());
                                Checks.checkNotNullExpression(coolantStr, "getString(...)");
                                parts.add(coolantStr);
                            }
                            List result = Lists.build(parts);
                            if (!result.isEmpty()) {
                                String summary = appState.getString(R.string.voice_summary_connected,
                                        ListUtils.joinToString(result, "\u060c ", null, null, null, 62));
                                Checks.checkNotNullExpression(summary, "getString(...)");
                                VoiceAlerter voice = ObdUtilKt.voiceAnnouncer;
                                if (voice != null) {
                                    voice.speakText(summary);
                                }
                            }
                        }
                    }
                    // Reads the shared reading again, so the notification shows values after
                    // processSnapshot has applied this poll.
                    ObdSnapshot updatedReading = AppRegistry.currentReading();
                    ObdUtilKt.updateAlertNotification(appState, updatedReading);
                    Float volts = snap.batteryVoltage;
                    Integer rpm = snap.rpm;
                    Integer speed = snap.speed;
                    Integer coolant = snap.coolantTemp;
                    Integer fuel = snap.fuelLevel;
                    String gear = snap.gear;
                    Log.d("AmanOBD", "[LiveData] Batt=" + volts + " RPM=" + rpm + " Speed=" + speed +
                            " Temp=" + coolant + " Fuel=" + fuel + " Gear=" + gear);
                }
                // Polling is rescheduled whether or not the adapter is connected, so the loop
                // keeps running after a drop.
                appState.schedulePoll();
                return;
            case 6:
                Elm327ForegroundService ctx = (Elm327ForegroundService) target;
                Float voltage = (Float) argument;
                // Cleared first so the next poll can start, even on the early return below.
                ctx.pollRunning = false;
                // A disconnect or a null reading skips all updates but still schedules the next
                // keep-alive.
                if (!ctx.elm327Client.isConnected() || voltage == null) {
                    Elm327ForegroundService.scheduleKeepAlive(ctx);
                    return;
                }
                ctx.fallbackSpeed = voltage;
                ObdSnapshot oldReading = AppRegistry.currentReading();
                ObdSnapshot newReading = ctx.applyFallbackSpeed(oldReading);
                Float newVolts = newReading.batteryVoltage;
                Float oldVolts = oldReading.batteryVoltage;
                // Processes only on a change. New null with old 12.4 processes; both null skips;
                // both 12.4 skips; 12.4 to 12.6 processes.
                if (newVolts == null ? oldVolts != null : oldVolts == null || newVolts.floatValue() != oldVolts.floatValue()) {
                    ctx.processSnapshot(newReading);
                }
                // The notification is refreshed on every successful reading, even when the voltage
                // did not change.
                ObdUtilKt.updateAlertNotification(ctx, AppRegistry.currentReading());
                Log.i("AmanOBD", "[Batt] استطلاع دوري → " + voltage + "V");
                // Keep-alive is rescheduled on this path and on the early-return path alike, so
                // either way the periodic poll continues.
                Elm327ForegroundService.scheduleKeepAlive(ctx);
                return;
            case 7:
                FragmentHost host = (FragmentHost) target;
                DeviceRecord record = (DeviceRecord) argument;
                ArrayList<DeviceRecord> records = (ArrayList<DeviceRecord>) host.active;
                boolean isDuplicate = false;
                // A non-empty list is scanned for a record with an equal identifier, and the new
                // record is added only if none matches; an empty list takes it directly.
                if (records == null || !records.isEmpty()) {
                    Iterator<DeviceRecord> iterator = records.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().identifier.equals(record.identifier)) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        ((ArrayList<DeviceRecord>) host.active).add(record);
                    }
                    return;
                }
                ((ArrayList<DeviceRecord>) host.active).add(record);
                return;
            case 8:
                ((ProAccessCache) target).onFontLoaded((Typeface) argument);
                return;
            default:
                // Any kind outside 0 to 8 lands here, so the target must be an ActionDispatcher
                // and the argument a lifecycle event.
                ActionDispatcher.dispatch((ActionDispatcher) target, (androidx.lifecycle.Lifecycle.Event) argument);
                return;
        }
    }
}
