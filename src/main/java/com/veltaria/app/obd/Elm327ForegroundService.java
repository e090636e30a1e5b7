/*
 * Runs the ELM327 adapter link as an Android foreground service driven by intent actions. The
 * connect actions set request flags and call startConnection, which picks a connect path and arms
 * a 180 s timeout; the stop, cancel, DTC and VIN actions act on the current link. A failed or
 * dropped link goes through onConnectionLost, which wipes session state with resetSession and
 * posts a delayed reconnect whose delay backs off while no connection has ever succeeded. Each
 * snapshot passes through processSnapshot, which adjusts speed and voltage, accumulates trip
 * statistics in the static LogState, logs alert level changes and publishes results through
 * AppSettings LiveData. Timers and notification updates go through a main-looper Handler, and
 * state is shared through public fields and statics such as instance, state and the ObdUtilKt
 * voice announcer.
 */
package com.veltaria.app.obd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.core.DeviceStatus;
import app.core.ProAccessCache;
import app.core.AdaptConfig;
import app.core.AdaptConfigStore;
import app.core.AdapterTask;
import app.core.AlertEvaluator;
import app.core.AlertLevel;
import app.core.DashboardAlerts;
import app.core.Alerts;
import app.core.AppHelpers;
import app.core.AppSettings;
import app.core.AppUtils;
import app.core.ListUtils;
import app.core.CompatReportUploader;
import app.core.ConnectionPrefs;
import app.core.ConnectionState2;
import app.core.Elm327Manager;
import app.core.ForegroundCompat;
import app.core.MilBlinkTask;
import app.core.ShieldAction;
import app.core.NotificationBuilder;
import app.core.NotificationTextStyle;
import app.core.NumericValue;
import app.core.ObdHandle;
import app.core.ObdReading;
import app.core.ObdSnapshot;
import app.core.ObdUtilKt;
import app.core.PendingTaskHolder;
import app.core.PidScanner;
import app.core.PipaPrefs;
import app.core.ObdSession;
import app.core.ScheduledTask;
import app.core.ServiceBootstrap;
import app.core.ServiceHandlers;
import app.core.Scheduler;
import app.core.ServiceHelpers;
import app.core.SpeechCallback;
import app.core.StringUtils;
import app.core.TaskRunnable;
import app.core.TransportType;
import app.core.LogState;
import app.core.ObdTask;
import app.core.TtsInitListener;
import app.core.UnknownModeException;
import app.core.VehicleUtils;
import app.core.VoiceAlerter;
import kotlin.collections.EmptySet;

/**
 * Foreground service that owns the ELM327 connection: connects (manual or automatic),
 * reconnects after a loss, keeps the ongoing notification up to date and publishes
 * live snapshots and trip statistics.
 */
public final class Elm327ForegroundService extends Service {

    /**
     * Id passed to notify in refreshNotification and to startForeground below Android Q; posting
     * again under one id replaces that notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 42;

    /**
     * The channel this service posts to; onCreate deletes the other listed channel ids and
     * recreates this one.
     */
    private static final String NOTIF_SILENT  = "elm327_obd_silent_v4";
    private static final String LOG_TAG       = "AmanOBD";
    /**
     * Status broadcasts use this action, limited to the app package in broadcastStatus.
     */
    private static final String ACTION_STATUS = "com.veltaria.app.obd.ACTION_STATUS";

    /**
     * Actions handled in onStartCommand; any other action, or a null intent, only shows the idle
     * notification.
     */
    private static final String ACTION_CONNECT          = "com.veltaria.app.obd.ACTION_CONNECT";
    private static final String ACTION_AUTO_CONNECT     = "com.veltaria.app.obd.ACTION_AUTO_CONNECT";
    private static final String ACTION_STOP             = "com.veltaria.app.obd.ACTION_STOP";
    private static final String ACTION_CANCEL_CONNECT   = "com.veltaria.app.obd.ACTION_CANCEL_CONNECT";
    private static final String ACTION_READ_DTC         = "com.veltaria.app.obd.ACTION_READ_DTC";
    private static final String ACTION_CLEAR_DTC        = "com.veltaria.app.obd.ACTION_CLEAR_DTC";
    private static final String ACTION_READ_VIN         = "com.veltaria.app.obd.ACTION_READ_VIN";

    /**
     * Extra read by ACTION_CONNECT as the target address; LAST_CONNECTED_DEVICE_KEY is read from
     * the obd_prefs file in auto mode and by onConnectionLost.
     */
    private static final String EXTRA_DEVICE_MAC        = "device_mac";
    private static final String LAST_CONNECTED_DEVICE_KEY = "LAST_CONNECTED_DEVICE_MAC";

    /**
     * Delay in ms between posts of sampleTask in schedulePoll; processSnapshot also uses 80 ms as
     * the assumed interval for the first sample of a trip.
     */
    private static final long POLL_INTERVAL              = 80L;
    /**
     * Delay used by scheduleKeepAlive when it reposts keepAliveTask.
     */
    private static final long KEEPALIVE_INTERVAL         = 30_000L;
    /**
     * Base and cap for the reconnect delay computed in onConnectionLost, where the base is
     * multiplied by a level derived from retryCount and limited by MAX_RETRIES.
     */
    private static final long RECONNECT_DELAY        = 30_000L;
    private static final long RECONNECT_DELAY_MAX    = 60_000L;
    /**
     * Threshold of counted auto-mode failures from which each further failure forces a compat
     * report upload.
     */
    private static final int  RECONNECT_FAILS_BEFORE_REPORT = 3;
    private static final int MAX_RETRIES             = 5;
    /**
     * A connect attempt still pending after this many ms runs connectTimeoutTask, unless
     * cancelConnectTimeout removed it first.
     */
    private static final long CONNECT_TIMEOUT        = 180_000L;

    /**
     * Volatile statics let other threads and classes see the live instance and connection state;
     * onCreate sets them, ACTION_STOP and onDestroy set running to false and state to STOPPED, and
     * only onDestroy clears instance.
     */
    public static volatile Elm327ForegroundService instance;
    public static volatile boolean                running;
    public static volatile ConnectionState2        state    = ConnectionState2.STOPPED;

    public Elm327ForegroundService.Unused unusedMarker;

    /**
     * Created in onCreate, which always runs before onStartCommand, so every action handler can
     * use it.
     */
    public Elm327Manager elm327Client;
    /**
     * Delayed runnables on mainHandler; cancelReconnect, cancelPoll and cancelConnectTimeout each
     * remove their task and set the field to null.
     */
    public TaskRunnable reconnectTask;
    public MilBlinkTask pollTask;
    /**
     * Set by ACTION_STOP or a failed startForeground; startConnection, scheduleKeepAlive and
     * onConnectionLost stop short while it is true, and only the two connect actions clear it.
     */
    public boolean stopRequested;
    /**
     * When true at ACTION_STOP a disconnect is announced; startConnection and onConnectionLost
     * clear it.
     */
    public boolean startPending;
    /**
     * Set by both connect actions and cleared by ACTION_STOP and ACTION_CANCEL_CONNECT;
     * startConnection and the reconnect scheduling in onConnectionLost both require it.
     */
    public boolean connectRequested;
    /**
     * Selects the saved-address connect path in startConnection; onConnectionLost may switch it on
     * so reconnects use the saved device.
     */
    public boolean autoMode;
    public TaskRunnable connectTimeoutTask;
    public String vin;
    public String deviceMac;
    /**
     * Counts consecutive auto-mode failures made before any successful connection; both connect
     * actions reset it to 0 and it feeds the reconnect backoff.
     */
    public int retryCount;
    /**
     * Poll and keepalive runnables, removed and cleared by resetSession; schedulePoll and
     * scheduleKeepAlive queue nothing while their task is null.
     */
    public TaskRunnable sampleTask;
    /**
     * Volatile because runExclusive reads it from a worker thread while waiting up to 8 s for it
     * to turn false; resetSession sets it false.
     */
    public volatile boolean busy;
    /**
     * Scanner state for the live PID screen; processSnapshot copies its readings and resetSession
     * resets its counters and drops the reference.
     */
    public PidScanner session;
    public TaskRunnable keepAliveTask;
    public volatile boolean pollRunning;
    /**
     * Read by applyFallbackSpeed to fill a missing batteryVoltage in a snapshot; resetSession
     * clears it.
     */
    public volatile Float fallbackSpeed;
    public boolean tripActive;
    /**
     * True once startForeground has succeeded; refreshNotification posts nothing before that, and
     * ACTION_STOP clears it after removing the notification.
     */
    public boolean foregroundStarted;
    /**
     * Alert detail shown by buildNotification; criticalAlert picks the critical title and can only
     * be true while alertText is non-null.
     */
    public String alertText;
    public boolean criticalAlert;
    /**
     * Every delayed task of this service is posted through this handler, so those tasks run on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the raw snapshot last passed to processSnapshot, before speed or voltage adjustment;
     * resetSession puts EMPTY back.
     */
    public volatile ObdSnapshot lastSnapshot = ObdSnapshot.EMPTY;
    /**
     * Text most recently passed to updateNotificationText, used when refreshNotification or
     * startForegroundSafely builds the notification.
     */
    public String notificationText = "";
    /** Text of the last connect failure, broadcast with the RECONNECTING state. */
    public String pendingMessage;

    private interface Unused { }

    /**
     * Posts keepAliveTask 30 s ahead only when a task exists, the adapter is connected and no stop
     * was requested, so nothing is queued after resetSession or a stop.
     */
    public static void scheduleKeepAlive(Elm327ForegroundService service) {
        if (service.keepAliveTask != null) {
            if (service.elm327Client.isConnected() && !service.stopRequested) {
                service.mainHandler.postDelayed(service.keepAliveTask, KEEPALIVE_INTERVAL);
            }
        }
    }

    /**
     * Ignored when not connected; the config is loaded on the calling thread and the adaptation
     * runs on a new thread named VehicleAdapt.
     */
    public final void adaptVehicle() {
        if (!elm327Client.isConnected()) return;
        AdaptConfig config = AdaptConfigStore.load(this);
        new Thread(new AdapterTask(this, config, 0), "VehicleAdapt").start();
    }

    /**
     * Reposts the notification built from notificationText and the current alert fields; it posts
     * nothing before the foreground start and, on Android 13 and later, nothing without
     * POST_NOTIFICATIONS.
     */
    public final void refreshNotification() {
        if (!foregroundStarted) return;
        // تحقق Runtime من permission قبل أي notify
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean granted = AppUtils.checkSelfPermission(
                    this, android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
            if (!granted) return;
        }
        getSystemService(NotificationManager.class)
                .notify(NOTIFICATION_ID,
                        buildNotification(notificationText));
    }

    /**
     * The text is stored even before the foreground start, so startForegroundSafely can build its
     * first notification from it.
     */
    public final void updateNotificationText(String text) {
        this.notificationText = text;
        if (foregroundStarted) {
            refreshNotification();
        }
    }

    /** Shows (or with null clears) the alert detail in the connection notification. */
    public final void updateConnectionNotificationInternal(String detail, boolean critical) {
        // criticalAlert follows detail, so clearing with null also resets it and a later alert
        // shows as a warning unless critical is passed again.
        alertText = detail;
        criticalAlert = detail != null && critical;
        refreshNotification();
    }

    /**
     * Removing the callback before nulling the field keeps a cancelled timeout from firing; with
     * nothing pending the call only sets the field to null.
     */
    public final void cancelConnectTimeout() {
        if (connectTimeoutTask != null)
            mainHandler.removeCallbacks(connectTimeoutTask);
        connectTimeoutTask = null;
    }

    public final void cancelReconnect() {
        if (reconnectTask != null)
            mainHandler.removeCallbacks(reconnectTask);
        reconnectTask = null;
    }

    /**
     * Removes only the runnable tracked in pollTask; sampleTask is cleared separately by
     * resetSession.
     */
    public final void cancelPoll() {
        if (pollTask != null)
            mainHandler.removeCallbacks(pollTask);
        pollTask = null;
    }

    /**
     * Receivers get the state as its enum name string under "state" and the text under "message";
     * setPackage restricts delivery to receivers in this app's package.
     */
    public final void broadcastStatus(ConnectionState2 newState, String message) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.setPackage(getPackageName());
        intent.putExtra("state", newState.name());
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    /**
     * With a non-blank alertText the title becomes the critical or warning alert title, the alert
     * is also set as big text, and priority and category switch from the quiet service values to
     * alarm values; without an alert the plain title is used.
     */
    public final Notification buildNotification(String text) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The two activity PendingIntents wrap identical intents, so their different request
        // codes, 0 and 2, keep them distinct; the stop action uses code 1 with a service intent
        // carrying ACTION_STOP.
        PendingIntent openIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, DashboardActivity.class), flags);
        PendingIntent dashboardIntent = PendingIntent.getActivity(this, 2,
                new Intent(this, DashboardActivity.class), flags);
        Intent stopIntent = new Intent(this, Elm327ForegroundService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPending = PendingIntent.getService(this, 1, stopIntent, flags);

        String alert = this.alertText;
        boolean noAlert = alert == null || StringUtils.isBlank(alert);
        String title;
        if (!noAlert) {
            title = getString(criticalAlert ? R.string.notification_alert_title_critical
                    : R.string.notification_alert_title_warning);
        } else {
            title = getString(R.string.notification_title);
        }
        // A non-null alert replaces the text passed in.
        if (alert != null) {
            text = alert;
        }

        // Posts to the silent channel created in onCreate.
        NotificationBuilder builder = new NotificationBuilder(this, NOTIF_SILENT);
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(text);
        if (!noAlert) {
            NotificationTextStyle style = new NotificationTextStyle(19, false);
            style.bigText = NotificationBuilder.limitLength(text);
            builder.setStyle(style);
        }
        builder.notification.icon = R.drawable.ic_shield;
        builder.addFlag(2);
        builder.addFlag(8);
        builder.silent = true;
        builder.priority = noAlert ? -2 : 0;
        builder.category = noAlert ? "service" : "alarm";
        builder.contentIntent = openIntent;
        builder.actions.add(new ShieldAction(getString(R.string.notification_open_dashboard), dashboardIntent));
        builder.actions.add(new ShieldAction(getString(R.string.notification_stop_action), stopPending));
        return builder.build();
    }

    /**
     * Runs before any onStartCommand: publishes the static instance and IDLE state, creates the
     * adapter manager, sets up the process-wide voice announcer and notification channel, starts
     * the pending session when pro access is active and installs LogState.sink.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        ServiceBootstrap.attach(this);
        Log.d(LOG_TAG, "[الخدمة] onCreate");

        running = true;
        state   = ConnectionState2.IDLE;

        elm327Client = new Elm327Manager(this);

        Context ctx = getApplicationContext();
        // appContext and voiceAnnouncer are statics in ObdUtilKt; the announcer is built only when
        // none exists, with a TextToSpeech whose init listener wraps it, and onDestroy shuts it
        // down and clears both.
        ObdUtilKt.appContext = ctx;
        if (ObdUtilKt.voiceAnnouncer == null) {
            VoiceAlerter announcer = new VoiceAlerter(ctx);
            if (announcer.tts == null) {
                Context appCtx = ctx.getApplicationContext();
                TtsInitListener initListener = new TtsInitListener(0, announcer);
                announcer.tts = new TextToSpeech(appCtx, initListener);
            }
            ObdUtilKt.voiceAnnouncer = announcer;
        }

        NotificationManager nm = getSystemService(NotificationManager.class);
        // NOTIF_SILENT is in the list but skipped, so only the two other ids are deleted; the
        // current channel is then created with minimum importance, no sound, vibration, lights or
        // badge, and hidden on the lock screen.
        for (String id : new String[]{"elm327_foreground", "elm327_obd_silent", NOTIF_SILENT}) {
            if (!id.equals(NOTIF_SILENT)) nm.deleteNotificationChannel(id);
        }

        NotificationChannel silentChannel = new NotificationChannel(
                NOTIF_SILENT, getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_MIN);
        silentChannel.setDescription(getString(R.string.notification_channel_desc));
        silentChannel.setShowBadge(false);
        silentChannel.enableVibration(false);
        silentChannel.enableLights(false);
        silentChannel.setSound(null, null);
        silentChannel.setBypassDnd(false);
        silentChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);
        nm.createNotificationChannel(silentChannel);

        // Starts with no connection alert shown.
        ObdUtilKt.updateConnectionNotification(this, null, false);
        boolean proActive;
        // Pro access needs the unlock check and an active access state, taken from the in-memory
        // cache when set and otherwise from access_active in the pro_access_cache preferences,
        // false when absent; ACTION_CLEAR_DTC uses the same test.
        if (!ObdUtilKt.isProUnlocked(this)) {
            proActive = false;
        } else {
            DeviceStatus access = ProAccessCache.accessState;
            proActive = access != null ? access.accessActive
                    : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        if (proActive) {
            // One pending ObdSession is shared through ObdUtilKt and created on first use;
            // onDestroy releases it and clears the static.
            ObdSession pg = ObdUtilKt.pendingSession;
            if (pg == null) {
                pg = new ObdSession(getApplicationContext());
                ObdUtilKt.pendingSession = pg;
            }
            pg.enqueueAndInit(null);
        }

        // processSnapshot invokes this sink when a trip starts or restarts; onDestroy sets it back
        // to null.
        LogState.sink = new ObdTask(this, 0);
    }


    // ═══════════════════════════════════════════════════════════════════════
    // ⑦ onStartCommand
    // ═══════════════════════════════════════════════════════════════════════
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the intent action; a null intent, which a START_STICKY restart delivers,
        // or an unknown action falls through to showing the idle notification in the foreground.
        // Every branch except ACTION_STOP returns START_STICKY.
        Log.d(LOG_TAG, "[الخدمة] onStartCommand — action="
                + (intent != null ? intent.getAction() : null));
        String action = intent != null ? intent.getAction() : null;

        if (action != null) {
            switch (action) {
                case ACTION_CLEAR_DTC: {
                    // Clearing needs pro access and a live connection; otherwise the request is
                    // dropped without feedback.
                    boolean eligible = false;
                    if (ObdUtilKt.isProUnlocked(this)) {
                        DeviceStatus access = ProAccessCache.accessState;
                        eligible = access != null ? access.accessActive
                                : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                    }
                    if (!eligible) return START_STICKY;
                    if (!elm327Client.isConnected()) return START_STICKY;
                    new Thread(new TaskRunnable(this, 5), "ObdDtcClear").start();
                    return START_STICKY;
                }

                case ACTION_READ_DTC:
                    readDtcs();
                    return START_STICKY;

                case ACTION_READ_VIN:
                    readVin();
                    return START_STICKY;

                case ACTION_STOP: {
                    Log.d(LOG_TAG, "[الخدمة] إيقاف يدوي");
                    // The stop flags are set before anything else, so a later startConnection or
                    // reconnect scheduling returns at once; the user-stopped preference is
                    // persisted as well.
                    stopRequested = true;
                    ConnectionPrefs.setUserStopped(this, true);
                    connectRequested = false;
                    autoMode = false;

                    cancelReconnect();
                    cancelPoll();
                    if (startPending) {
                        ObdUtilKt.announceDisconnect(this);
                    }
                    startPending = false;

                    // The report upload runs first, then resetSession clears tasks and published
                    // state before the adapter is closed and the notification removed;
                    // START_NOT_STICKY keeps the system from restarting the service after
                    // stopSelf.
                    CompatReportUploader.upload(this, false);
                    resetSession();
                    elm327Client.disconnect();
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    foregroundStarted = false;
                    running = false;
                    state   = ConnectionState2.STOPPED;
                    stopSelf();
                    return START_NOT_STICKY;
                }

                case ACTION_CANCEL_CONNECT: {
                    Log.d(LOG_TAG, "[الخدمة] إلغاء محاولة اتصال جارية");
                    // Aborts only the current attempt: the service stays in the foreground,
                    // stopRequested is left as is and the idle text replaces the connecting text.
                    cancelConnectTimeout();
                    cancelReconnect();
                    elm327Client.disconnect();
                    connectRequested = false;
                    state = ConnectionState2.IDLE;
                    updateNotificationText(getString(R.string.notification_idle));
                    return START_STICKY;
                }

                case ACTION_CONNECT: {
                    ConnectionPrefs.setUserStopped(this, false);
                    stopRequested = false;
                    connectRequested = true;
                    autoMode = false;
                    retryCount = 0;
                    // A null device_mac extra makes startConnection fall back to a bonded-device
                    // search or Wi-Fi discovery.
                    deviceMac = intent.getStringExtra(EXTRA_DEVICE_MAC);

                    // This transport choice lasts only until startConnection, which reassigns
                    // elm327Client.transportType from obd_prefs.
                    String transportType = intent.getStringExtra("transport_type");
                    if (transportType != null) {
                        elm327Client.mode = VehicleUtils.parseVehicleType(transportType);
                    }

                    Log.d(LOG_TAG, "[يدوي] ACTION_CONNECT — MAC=" + deviceMac);
                    // The foreground starts before connecting; if startForegroundSafely hits a
                    // SecurityException it sets stopRequested, and startConnection then returns at
                    // once.
                    startForegroundSafely(getString(R.string.notification_connecting));
                    startConnection();
                    return START_STICKY;
                }

                case ACTION_AUTO_CONNECT: {
                    ConnectionPrefs.setUserStopped(this, false);
                    retryCount = 0;
                    stopRequested = false;
                    connectRequested = true;
                    autoMode = true;

                    // savedMac is only logged here; startConnection reads the same preference
                    // again to choose the target.
                    String savedMac = getApplicationContext()
                            .getSharedPreferences("obd_prefs", 0)
                            .getString(LAST_CONNECTED_DEVICE_KEY, null);

                    Log.d(LOG_TAG, "[تلقائي] ACTION_AUTO_CONNECT — محاولة MAC: "
                            + (savedMac != null && !StringUtils.isBlank(savedMac) ? savedMac : null));
                    startForegroundSafely(getString(R.string.notification_connecting));
                    startConnection();
                    return START_STICKY;
                }

                default:
                    break;
            }
        }

        String idleText = getString(R.string.notification_idle);
        startForegroundSafely(idleText);
        return START_STICKY;
    }

    /**
     * Like readVin, ignored when not connected; otherwise its TaskRunnable runs on a new named
     * thread, off the main thread.
     */
    public final void readDtcs() {

        if (!elm327Client.isConnected()) return;

        new Thread(new TaskRunnable(this, 8), "ObdDtcReader").start();
    }

    public final void readVin() {

        if (!elm327Client.isConnected()) return;

        new Thread(new TaskRunnable(this, 12), "ObdVinReader").start();
    }


    /**
     * Started-only service: binding returns null.
     */
    @Override public final IBinder onBind(Intent i) { return null; }

    @Override
    public final void onDestroy() {
        // Teardown order: clear the sink and instance, cancel handler tasks, run resetSession,
        // clear any alert from the notification, shut down the voice announcer, cancel static
        // handler tasks, release the pending session and close the adapter.
        Log.d(LOG_TAG, "[الخدمة] onDestroy");
        LogState.sink = null;
        instance = null;
        cancelReconnect();
        cancelPoll();
        cancelConnectTimeout();

        resetSession();
        alertText = null;

        criticalAlert = false;

        if (foregroundStarted) {
            refreshNotification();
        }

        getSystemService(NotificationManager.class).cancel(43);

        // إلغاء / إغلاق tts لمنع تسرب الخدمة
        // عند stopService() — كما في resetSession.
        Context context = ObdUtilKt.appContext;
        // This first pass only stops speech and clears the announcer's maps; the block after it
        // also marks it not ready, shuts TextToSpeech down and drops it, so the next onCreate
        // builds a new one.
        if (context != null) {
            Context ac = context.getApplicationContext();
            ObdUtilKt.updateConnectionNotification(ac, null, false);
            VoiceAlerter announcer = ObdUtilKt.voiceAnnouncer;
            if (announcer != null) {
                announcer.pending = null;
                TextToSpeech tts = announcer.tts;
                if (tts != null) {
                    tts.stop();
                }
                announcer.firstSeenByKey.clear();
                announcer.lastSpokenByKey.clear();
                announcer.resetBatch();
            }
        }
        VoiceAlerter v = ObdUtilKt.voiceAnnouncer;
        if (v != null) {
            v.ready.set(false);
            v.pending = null;
            TextToSpeech tts = v.tts;
            if (tts != null) {
                tts.stop();
            }
            TextToSpeech ttsToShutdown = v.tts;
            if (ttsToShutdown != null) {
                ttsToShutdown.shutdown();
            }
            v.tts = null;
            v.firstSeenByKey.clear();
            v.lastSpokenByKey.clear();
            v.resetBatch();
        }
        ObdUtilKt.voiceAnnouncer = null;
        ObdUtilKt.appContext = null;

        // Tasks posted on the static handlers are removed and their holders cleared, so none of
        // them runs after the service is gone.
        ScheduledTask handlerTask = ServiceHandlers.task;
        if (handlerTask != null) {
            ServiceHandlers.handler.removeCallbacks(handlerTask);
        }
        ServiceHandlers.task = null;
        ScheduledTask holderTask = PendingTaskHolder.task;
        if (holderTask != null) {
            PendingTaskHolder.handler.removeCallbacks(holderTask);
        }
        PendingTaskHolder.task = null;
        PipaPrefs.startupBriefPending = false;
        ObdSession pg = ObdUtilKt.pendingSession;
        if (pg != null) {
            pg.release();
        }
        ObdUtilKt.pendingSession = null;

        elm327Client.disconnect();
        running = false;
        state   = ConnectionState2.STOPPED;
        super.onDestroy();
    }


    /**
     * On Android 13 and later without POST_NOTIFICATIONS the service stops itself and never enters
     * the foreground. Otherwise the text is stored first; the first call starts the foreground
     * through the API-level helper, and later calls only refresh the notification.
     */
    public final void startForegroundSafely(String text) {
        int sdk = Build.VERSION.SDK_INT;
        boolean notifPermOk = sdk < Build.VERSION_CODES.TIRAMISU
                || AppUtils.checkSelfPermission(this,
                android.Manifest.permission.POST_NOTIFICATIONS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;

        if (!notifPermOk) {
            Log.e(LOG_TAG, "[إشعار] POST_NOTIFICATIONS غير ممنوح");
            stopSelf();
            return;
        }

        updateNotificationText(text);
        if (!foregroundStarted) {
            Notification notif = buildNotification(notificationText);
            try {
                if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ForegroundCompat.startForeground34(this, notif);
                } else if (sdk >= Build.VERSION_CODES.Q) {
                    ForegroundCompat.startForeground29(this, notif);
                } else {
                    startForeground(NOTIFICATION_ID, notif);
                }
            } catch (SecurityException e) {
                // A SecurityException sets stopRequested, which blocks startConnection and
                // reconnects, and stops the service; foregroundStarted stays false.
                Log.e(LOG_TAG, "[إشعار] فشل startForeground", e);
                stopRequested = true;
                stopSelf();
                return;
            }
            foregroundStarted = true;
        } else {
            refreshNotification();
        }
    }

    public final void startConnection() {
        // Begins one attempt only while a connect is requested and no stop is pending: clears any
        // queued reconnect and poll, marks CONNECTING, applies the transport from obd_prefs with
        // "classic" as default, checks Bluetooth permissions for non-Wi-Fi transports, closes any
        // old link, arms the timeout and starts the connect with a fresh ObdHandle listener.
        if (stopRequested || !connectRequested) return;

        cancelReconnect();
        cancelPoll();
        startPending = false;
        state = ConnectionState2.CONNECTING;

        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("obd_prefs", 0);
        String typeStr = prefs.getString("transport_type", "classic");
        TransportType type = VehicleUtils.parseVehicleType(typeStr);
        elm327Client.mode = type;

        // Android 12 and later need BLUETOOTH_CONNECT, older releases BLUETOOTH and
        // BLUETOOTH_ADMIN; a missing one is handled as a lost connection, so onConnectionLost
        // resets the session and may queue a retry instead of connecting.
        if (type != TransportType.WIFI) {
            String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}
                    : new String[]{android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN};
            for (String perm : perms) {
                if (AppUtils.checkSelfPermission(this, perm)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    Log.w(LOG_TAG, "[اتصال] فشل — لا صلاحية BLUETOOTH_CONNECT");
                    onConnectionLost();
                    return;
                }
            }
        }

        // Closing the previous link first leaves at most one connection open.
        elm327Client.disconnect();

        updateNotificationText(getString(R.string.notification_connecting));

        // The older timeout is removed before the new 180 s one is posted, so only one tracked
        // timeout is queued.
        cancelConnectTimeout();
        connectTimeoutTask = new TaskRunnable(this, 13);
        mainHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);

        ObdHandle listener = new ObdHandle(15, this);

        // The target is chosen the same way in both modes: Wi-Fi with an address connects to it,
        // Wi-Fi without one discovers common addresses, Bluetooth with an address connects to it
        // and Bluetooth without one searches bonded devices. Auto mode takes the saved address,
        // with blank counted as none; manual mode takes deviceMac from the intent.
        if (autoMode) {
            String lastMac = getApplicationContext()
                    .getSharedPreferences("obd_prefs", 0)
                    .getString(LAST_CONNECTED_DEVICE_KEY, null);
            if (lastMac == null || StringUtils.isBlank(lastMac)) lastMac = null;

            if (type == TransportType.WIFI && lastMac != null) {
                Log.d(LOG_TAG, "[تلقائي] WiFi → " + lastMac);
                elm327Client.connectToAddress(lastMac, listener);
            } else if (type == TransportType.WIFI) {
                Log.d(LOG_TAG, "[تلقائي] WiFi — اكتشاف عناوين شائعة");
                elm327Client.discoverWifi(listener);
            } else if (lastMac != null) {
                Log.d(LOG_TAG, "[تلقائي] محاولة الاتصال بـ " + lastMac);
                elm327Client.connectToAddress(lastMac, listener);
            } else {
                Log.w(LOG_TAG, "[تلقائي] لا جهاز محفوظ — بحث OBDII/ELM327");
                elm327Client.connectBonded(listener);
            }
        } else {
            String mac = deviceMac;
            if (type == TransportType.WIFI && mac != null) {
                Log.d(LOG_TAG, "[يدوي] WiFi → " + mac);
                elm327Client.connectToAddress(mac, listener);
            } else if (type == TransportType.WIFI) {
                Log.d(LOG_TAG, "[يدوي] WiFi — اكتشاف عناوين شائعة");
                elm327Client.discoverWifi(listener);
            } else if (mac != null) {
                Log.d(LOG_TAG, "[يدوي] اتصال بالجهاز المختار " + mac);
                elm327Client.connectToAddress(mac, listener);
            } else {
                Log.d(LOG_TAG, "[يدوي] لا جهاز محدد — بحث تلقائي عن OBDII/ELM327");
                elm327Client.connectBonded(listener);
            }
        }
    }

    /** Uses the last known value as a fallback when the snapshot has none. */
    public final ObdSnapshot applyFallbackSpeed(ObdSnapshot snapshot) {
        // fallbackSpeed is used only when the snapshot value is null, and a copy is made only when
        // the chosen value differs from the snapshot's. Example: batteryVoltage null with
        // fallbackSpeed 12.4 gives a copy holding 12.4; batteryVoltage 13.1 returns the same
        // snapshot; both null return it unchanged.
        Float value = snapshot.batteryVoltage;
        if (value == null) {
            value = fallbackSpeed;
            if (value == null) {
                return snapshot;
            }
        }
        float floatValue = value;
        Float current = snapshot.batteryVoltage;
        if (current == null || floatValue != current.floatValue()) {
            snapshot = ObdSnapshot.copy(snapshot, null, null, null, floatValue, null, 119);
        }
        return snapshot;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ③ processSnapshot
    // ═══════════════════════════════════════════════════════════════════════
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void processSnapshot(ObdSnapshot snapshot) {
        // Must run on the main thread, since LiveData setValue requires it. lastSnapshot keeps the
        // raw input, while the published snapshot carries the access-resolved speed and the
        // voltage fallback.
        ObdSnapshot adjusted = snapshot;
        this.lastSnapshot = snapshot;
        // The resolved speed is derived from AppSettings.lastSpeed, the previous snapshot's raw
        // speed, and replaces the current speed when the two differ or the current one is null.
        // Example: if resolution yields 50 and this snapshot reports 48, the published speed is
        // 50.
        Integer resolvedSpeed = ProAccessCache.resolveAccessValue(this, AppSettings.lastSpeed);
        if (resolvedSpeed != null) {
            int speedValue = resolvedSpeed;
            Integer rawSpeed = snapshot.speed;
            if (rawSpeed == null || speedValue != rawSpeed.intValue()) {
                adjusted = ObdSnapshot.copy(snapshot, null, resolvedSpeed, null, null, null, 125);
            }
        }
        ObdSnapshot current = applyFallbackSpeed(adjusted);
        // Stores the raw speed, not the adjusted one, so the next call resolves from what the
        // adapter reported.
        AppSettings.lastSpeed = snapshot.speed;
        AppSettings.snapshot.setValue(current);
        androidx.lifecycle.MutableLiveData tripStatsState = AppSettings.tripStats;

        // Trip statistics
        long now = System.currentTimeMillis();
        // A zero start time means no trip yet, so the first snapshot after resetSession starts the
        // trip clock.
        if (LogState.startTimeMs == 0L) {
            LogState.startTimeMs = now;
        }
        // LogState.lastCode keeps the highest coolant temperature of the trip, starting from the
        // first non-null reading.
        Number coolant = current.coolantTemp;
        if (coolant != null) {
            int coolantValue = coolant.intValue();
            if (LogState.lastCode != null) {
                Integer maxCoolant = LogState.lastCode;
                if (coolantValue > maxCoolant.intValue()) {
                    LogState.lastCode = coolantValue;
                }
            } else {
                LogState.lastCode = coolantValue;
            }
        }
        Number speed = current.speed;
        if (speed != null) {
            // errorCount keeps the highest speed, and scaleFactor accumulates distance in metres.
            // Example: at 72 km/h, which is 20 m/s, with 100 ms since the last speed sample it
            // adds 0.1 × 20 = 2 m; a 2 s gap is capped at 320 ms and adds 6.4 m; the first sample
            // counts as 80 ms.
            int speedValue = speed.intValue();
            if (speedValue > LogState.errorCount) {
                LogState.errorCount = speedValue;
            }
            // elapsed seconds (capped) × speed in m/s
            LogState.scaleFactor = (LogState.lastEventMs > 0L
                    ? Math.min(now - LogState.lastEventMs, 320L) : 80L) / 1000.0
                    * (speedValue / 3.6) + LogState.scaleFactor;
            LogState.lastEventMs = now;
        }
        Number rpmNumber = current.rpm;
        if (rpmNumber != null) {
            // warningCount keeps the highest rpm. Above 400 rpm the engine counts as running: the
            // capped time since the previous running sample is added to maxDelayMs, with the first
            // sample counted as 80 ms, and level, the count of consecutive zero-rpm samples while
            // running, is reset.
            int rpmValue = rpmNumber.intValue();
            if (rpmValue > LogState.warningCount) {
                LogState.warningCount = rpmValue;
            }
            if (rpmValue > 400) {
                long interval = LogState.firstEventMs > 0L
                        ? Math.min(now - LogState.firstEventMs, 320L) : 80L;
                LogState.maxDelayMs += interval;
                LogState.firstEventMs = now;
                boolean wasRunning = LogState.enabled;
                boolean restarted;
                if (LogState.debugMode) {
                    // engine restarted after the previous trip ended: start a fresh trip
                    LogState.errorCount = 0;
                    LogState.warningCount = 0;
                    LogState.totalDelayMs = 0L;
                    LogState.sampleCount = 0;
                    LogState.lastCode = null;
                    LogState.startTimeMs = System.currentTimeMillis();
                    LogState.scaleFactor = 0.0;
                    LogState.lastEventMs = 0L;
                    LogState.firstEventMs = 0L;
                    LogState.maxDelayMs = 0L;
                    LogState.debugMode = false;
                    LogState.level = 0;
                    LogState.reset();
                    restarted = true;
                } else {
                    restarted = false;
                }
                // The sink fires on the first running sample of a trip, when enabled was false, or
                // after the restart reset above, not on every running sample.
                if (!wasRunning || restarted) {
                    ObdTask callback = LogState.sink;
                    if (callback != null) {
                        callback.invoke();
                    }
                }
                LogState.enabled = true;
                LogState.level = 0;
            } else if (rpmValue <= 0 && LogState.enabled && !LogState.debugMode) {
                LogState.level++;
            } else if (rpmValue > 0) {
                LogState.level = 0;
            }
            // The rpm sum and sample count grow for every non-null rpm, zero included.
            LogState.totalDelayMs += (long) rpmValue;
            LogState.sampleCount++;
        }
        // Trip statistics are published after every snapshot, even one with no speed, rpm or
        // coolant.
        tripStatsState.setValue(LogState.snapshot(now));

        // Voice alerts on level changes
        if (LogState.startTimeMs != 0L && !LogState.debugMode) {
            DashboardAlerts levels = AlertEvaluator.evaluate(this, current);
            long alertTime = System.currentTimeMillis();
            LogState.log(alertTime, "speed", levels.speedLevel,
                    LogState.cpuLevel, levels.speedMessage);
            LogState.cpuLevel = levels.speedLevel;
            LogState.log(alertTime, "coolant", levels.coolantLevel,
                    LogState.memoryLevel, levels.coolantMessage);
            LogState.memoryLevel = levels.coolantLevel;
            AlertLevel rpmLevel = levels.rpmLevel;
            AlertLevel previousRpmLevel = LogState.networkLevel;
            Integer rpm = current.rpm;
            String rpmMessage;
            // The rpm message comes from the level ordinal: 0 gives none, 1 the warning text and 2
            // the critical text, both with the rpm value; any other ordinal throws
            // UnknownModeException. A null rpm or NORMAL level also gives none.
            if (rpm != null && rpmLevel != AlertLevel.NORMAL) {
                int ordinal = rpmLevel.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new UnknownModeException();
                        }
                        rpmMessage = getString(R.string.voice_rpm_critical, rpm);
                    } else {
                        rpmMessage = getString(R.string.voice_rpm_warning, rpm);
                    }
                } else {
                    rpmMessage = null;
                }
            } else {
                rpmMessage = null;
            }
            LogState.log(alertTime, "rpm", rpmLevel, previousRpmLevel, rpmMessage);
            LogState.networkLevel = levels.rpmLevel;
            // The battery level is mapped from batteryKind, and overallLevel stores the unmapped
            // kind, which is mapped again when compared.
            AlertLevel batteryLevel = LogState.mapLevel(levels.batteryKind);
            String batteryMessage = levels.batteryMessage;
            LogState.log(alertTime, "battery", batteryLevel,
                    LogState.mapLevel(LogState.overallLevel), batteryMessage);
            LogState.overallLevel = levels.batteryKind;
            LogState.log(alertTime, "fuel", levels.fuelLevel,
                    LogState.storageLevel, levels.fuelMessage);
            LogState.storageLevel = levels.fuelLevel;
        }

        // Live distance for oil maintenance
        ObdReading stats = AppSettings.currentTripStats();
        long tripStart = LogState.startTimeMs;
        float distanceKm = stats.distanceKm;
        if (tripStart != 0L) {
            SharedPreferences oilPrefs = getApplicationContext().getSharedPreferences("oil_maintenance", 0);
            long storedStart = oilPrefs.getLong("session_trip_start_ms", 0L);
            if (storedStart != 0L && storedStart != tripStart) {
                VehicleUtils.flushSessionTripKm(this);
            }
            if (storedStart != tripStart) {
                oilPrefs.edit().putLong("session_trip_start_ms", tripStart).putFloat("session_flushed_km", 0.0F)
                        .apply();
            }
            oilPrefs.edit().putFloat("session_live_km", Math.max(distanceKm, 0.0F)).apply();
            if (Alerts.isOilMaintenanceVoice(this)) {
                Handler handler = ServiceHandlers.handler;
            }
        }

        // PID values for the live data screen
        PidScanner scanner = this.session;
        // The live-data map is a mutable copy of the scanner readings, so the voltage and "0D"
        // edits below do not change scanner.readings; sizes 0 and 1 go through the empty and
        // singleton helpers before the copy.
        if (scanner != null) {
            LinkedHashMap values = scanner.readings;
            int size = values.size();
            Map map = size != 0 ? size != 1 ? new LinkedHashMap(values)
                    : ListUtils.toSingletonMap(values) : kotlin.collections.MapsKt.emptyMap();
            Map pidValues = new LinkedHashMap(map);
            Number voltage = current.batteryVoltage;
            if (voltage != null) {
                float voltageValue = voltage.floatValue();
                pidValues.put("42", new NumericValue(voltageValue));
            }
            Integer rawSpeed = snapshot.speed;
            // The "0D" entry follows the access level ordinal: 0 writes the rounded
            // lastLocationAccuracy when a location fix is at most 4000 ms old; 1 writes the raw
            // snapshot speed when present; 2 removes the entry when eligible, with no fix within
            // 4000 ms and no raw speed. Any other ordinal throws UnknownModeException.
            int mode = ProAccessCache.getAccessLevel(this, rawSpeed).ordinal();
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        throw new UnknownModeException();
                    }
                    if (ProAccessCache.isEligible(this)
                            && (AppHelpers.lastLocationTime <= 0L
                                || System.currentTimeMillis() - AppHelpers.lastLocationTime > 4000L)
                            && rawSpeed == null) {
                        pidValues.remove("0D");
                    }
                } else if (rawSpeed != null) {
                    int speedValue = rawSpeed.intValue();
                    pidValues.put("0D", new NumericValue(speedValue));
                }
            } else {
                Integer gpsSpeed = null;
                if (AppHelpers.lastLocationTime > 0L
                        && System.currentTimeMillis() - AppHelpers.lastLocationTime <= 4000L) {
                    gpsSpeed = AppUtils.roundToInt(AppHelpers.lastLocationAccuracy);
                }
                if (gpsSpeed != null) {
                    int speedValue = gpsSpeed;
                    pidValues.put("0D", new NumericValue(speedValue));
                }
            }
            // The supported PID set is published as the scanner holds it, without a copy.
            Set supported = scanner.supportedPids;
            AppSettings.pidValues.setValue(pidValues);
            AppSettings.supportedPids.setValue(supported);
        }
    }

    /**
     * Posts sampleTask 80 ms ahead only while a task exists and the adapter is connected, so
     * nothing is queued once resetSession clears the task or the link drops.
     */
    public final void schedulePoll() {
        if (sampleTask != null) {
            if (elm327Client.isConnected()) {
                mainHandler.postDelayed(sampleTask, POLL_INTERVAL);
            }
        }
    }

    // ═════════════════════════════════════════════════════════════════
    // ⑪ resetSession — مسح دالة session
    // ═════════════════════════════════════════════════════════════════
    public final void resetSession() {
        // Returns to a no-session state for ACTION_STOP, onConnectionLost and onDestroy: removes
        // the keepalive and poll runnables, resets and detaches the scanner, flushes session trip
        // km, stops location updates, silences the announcer without shutting it down, publishes
        // empty values to the AppSettings holders and zeroes the LogState trip statistics. Must
        // run on the main thread because of the LiveData writes.
        TaskRunnable keepAlive = this.keepAliveTask;
        if (keepAlive != null) {
            mainHandler.removeCallbacks(keepAlive);
        }
        keepAliveTask = null;
        TaskRunnable sample = this.sampleTask;
        if (sample != null) {
            mainHandler.removeCallbacks(sample);
        }
        sampleTask = null;
        busy         = false;
        pollRunning  = false;
        fallbackSpeed = null;

        PidScanner scanner = this.session;
        if (scanner != null) {
            // The scanner is reset before the reference is dropped, so any other holder of it sees
            // it inactive with empty readings and supported set.
            scanner.active = false;
            scanner.cycleCount = 0;
            scanner.supportedPids = EmptySet.INSTANCE;
            scanner.readings.clear();
            scanner.realSpeed = null;
            scanner.adaptiveMode = false;
            scanner.adaptiveSkipCounter = 0;
            scanner.errorCount = 0;
            scanner.timeoutCount = 0;
            scanner.noDataCount = 0;
            scanner.startedAtMs = System.currentTimeMillis();
        }
        session        = null;
        tripActive = false;

        VehicleUtils.flushSessionTripKm(this);
        ServiceHelpers.stopLocationUpdates(this);
        Context ac = getApplicationContext();
        ObdUtilKt.updateConnectionNotification(ac, null, false);
        VoiceAlerter announcer = ObdUtilKt.voiceAnnouncer;
        if (announcer != null) {
            announcer.pending = null;
            TextToSpeech tts = announcer.tts;
            if (tts != null) {
                tts.stop();
            }
            announcer.firstSeenByKey.clear();
            announcer.lastSpokenByKey.clear();
            announcer.resetBatch();
        }

        AppHelpers.pickerListener = null;
        Scheduler locationSource = AppHelpers.locationTracker;
        if (locationSource != null) {
            locationSource.stop();
        }
        AppHelpers.locationTracker = null;
        AppHelpers.lastLocationAccuracy = 0.0F;
        AppHelpers.lastLocationTime = 0L;

        ObdSnapshot empty = lastSnapshot = ObdSnapshot.EMPTY;
        AppSettings.snapshot.setValue(empty);
        AppSettings.obdConnected.setValue(Boolean.FALSE);
        AppSettings.tripStats.setValue(ObdReading.EMPTY);
        AppSettings.pidValues.setValue(kotlin.collections.MapsKt.emptyMap());
        AppSettings.obdSessionSupported.setValue(kotlin.collections.MapsKt.emptyMap());
        AppSettings.vehicleSettings.setValue(kotlin.collections.MapsKt.emptyMap());
        AppSettings.lastSpeed = null;

        // With startTimeMs 0 and enabled false, the next processSnapshot starts a new trip clock
        // and treats the first sample above 400 rpm as a trip start, invoking the sink.
        LogState.errorCount = 0;
        LogState.warningCount = 0;
        LogState.totalDelayMs = 0L;
        LogState.sampleCount = 0;
        LogState.lastCode = null;
        LogState.startTimeMs = 0L;
        LogState.scaleFactor = 0.0;
        LogState.lastEventMs = 0L;
        LogState.firstEventMs = 0L;
        LogState.maxDelayMs = 0L;
        LogState.enabled = false;
        LogState.debugMode = false;
        LogState.level = 0;
        LogState.reset();
    }


    public final void onConnectionLost() {
        // Clears the session and link, shows the disconnected text and counts auto-mode failures;
        // then, if a connect is still requested and no stop is pending, it posts reconnectTask
        // after a delay and shows the reconnecting text.
        resetSession();
        ConnectionPrefs.sessionActive = false;
        startPending = false;
        elm327Client.disconnect();
        ConnectionState2 reconnecting = state = ConnectionState2.RECONNECTING;
        updateNotificationText(getString(R.string.notification_disconnected));

        // When this obd_prefs flag is false, auto-mode failures are counted and the delay backs
        // off; when true, the delay is fixed at RECONNECT_DELAY, 30 s.
        boolean hadConnected = getApplicationContext()
                .getSharedPreferences("obd_prefs", 0)
                .getBoolean("HAD_SUCCESSFUL_OBD_CONNECT", false);

        if (autoMode && !hadConnected) {
            retryCount++;
            Log.w(LOG_TAG, "[تلقائي] فشل متتالي " + retryCount
                    + " — إعادة المحاولة تلقائياً");

            // From the third counted failure on, each failure forces a compat report upload.
            // Example: retryCount 3 or 4 uploads, 1 or 2 does not.
            if (retryCount >= RECONNECT_FAILS_BEFORE_REPORT) {
                CompatReportUploader.forceUpload = true;
                CompatReportUploader.upload(this, true);
            }
        }

        // With no connect request the session stays reset and no retry is queued.
        if (!connectRequested) return;
        // Reconnects switch to auto mode so they use the saved address: always after a past
        // success, and before one only when a non-blank saved address exists.
        if (!hadConnected) {

            String lastMac = getApplicationContext()
                    .getSharedPreferences("obd_prefs", 0)
                    .getString(LAST_CONNECTED_DEVICE_KEY, null);
            if (lastMac != null && !StringUtils.isBlank(lastMac)) {
                autoMode = true;
            }
        } else {

            autoMode = true;
        }

        // back off while no connection has ever succeeded
        int level = Math.min(retryCount, MAX_RETRIES) + 1;
        long delay = Math.min(
                RECONNECT_DELAY * level,
                RECONNECT_DELAY_MAX);

        if (hadConnected) {
            delay = RECONNECT_DELAY;
        }

        if (stopRequested || !connectRequested) return;
        state = reconnecting;
        Log.d(LOG_TAG, "[إعادة اتصال] بعد " + (delay / 1000) + " ثانية…");
        updateNotificationText(getString(R.string.notification_reconnecting));
        // The fresh task is stored in reconnectTask so cancelReconnect, and so startConnection,
        // can remove it before it fires.
        reconnectTask = new TaskRunnable(this, 0);
        mainHandler.postDelayed(reconnectTask, delay);
    }

    /**
     * Pauses polling, waits up to 8 s for the in-flight request, runs the callback
     * exclusively on the adapter and then resumes polling if the session is still alive.
     */
    public final void runExclusive(SpeechCallback callback) {
        // Blocks the caller for up to 8 s plus the callback's run time, so it belongs on a worker
        // thread: on the main looper the posted runnable could not run until this method returns,
        // and the sleeps would stall the UI.
        try {
            mainHandler.post(new TaskRunnable(this, 3));
            long deadline = System.currentTimeMillis() + 8_000;
            // Checks every 25 ms; after the deadline the callback runs even if busy is still true.
            while (busy && System.currentTimeMillis() < deadline) {
                Thread.sleep(25);
            }
            try {
                callback.invoke();
            } finally {
                // Runs even when the callback throws, and posts the follow-up runnable only if the
                // link, the session and the poll task all still exist.
                if (elm327Client.isConnected() && session != null && sampleTask != null) {
                    mainHandler.post(new TaskRunnable(this, 4));
                }
            }
        } catch (Throwable t) {
            // Any throwable, including an InterruptedException from the sleep, leaves this method
            // unwrapped; the throw statement tells the compiler the block ends here.
            throw Elm327ForegroundService.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable is thrown as is, letting a
     * checked exception escape a method that declares none; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
