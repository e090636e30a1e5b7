/*
 * One class plays many unrelated roles: the int kind set by each constructor selects the role, and
 * target holds the object that role works on. That object may be a content builder, a wrapped
 * ContentInfo, a menu presenter, a drawer layout, an array of allowed icon types or the OBD
 * foreground service. Each method casts target to the type its role needs, so calling a method
 * meant for another role fails at that cast. In the service role, onConnectSuccess resets session
 * state and schedules polling, sampling and keep-alive tasks, and onConnectFailed turns the error
 * into a message and starts reconnection.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.car.app.model.CarIcon;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.IconCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ObdHandle implements MenuCallback, MenuBuilder.Callback, ValueListener, MenuItemHoverListener, ContentBuilder, ContentHolder, LinkHolder, WindowInsetsListener, CommandHandler, BleSession, ViewAction, ClipHolder {
    // Allowed custom icon types for checkIcon
    public static final ObdHandle FULL_FLAGS;
    public static final ObdHandle BASIC_FLAGS;

    // kind selects which role this instance plays; target is the wrapped object for that role
    public final int kind;
    public final Object target;

    static {
        // FULL_FLAGS allows IconCompat types 1, 2 and 4, and BASIC_FLAGS allows only 1 and 2. Both
        // use kind 0, and checkIcon reads the array back from target.
        int[] fullFlags = {1, 2, 4};
        FULL_FLAGS = new ObdHandle(0, fullFlags);
        int[] basicFlags = {1, 2};
        BASIC_FLAGS = new ObdHandle(0, basicFlags);
    }

    public ObdHandle(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ObdHandle(DashboardActivity owner, DashboardGestureListener callback) {
        kind = 22;
        target = new GestureDetector(owner, callback, null);
    }

    public ObdHandle(TextView pidView) {
        kind = 18;
        target = new EmojiTextViewHelper(pidView);
    }

    public ObdHandle(EditText logView) {
        kind = 17;
        target = new NotificationTextStyle(logView, 11);
    }

    /**
     * Kind 25 gets an access-ordered LinkedHashMap, because the third argument is true. Each get
     * moves an entry to the end, so iteration runs from least to most recently used. Every other
     * kind gets a ProviderHost built around this instance.
     */
    public ObdHandle(int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                target = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                target = new ProviderHost(this);
                break;
        }
    }

    public ObdHandle(Context context) {
        kind = 16;
        // Stores the application context instead of the given one, so the handle outlives any
        // activity context that was passed in.
        target = context.getApplicationContext();
    }

    public ObdHandle(ContentInfo info) {
        kind = 12;
        Objects.requireNonNull(info);
        target = info;
    }

    public ObdHandle(ClipData clip, int source) {
        kind = 11;
        target = ContentInfoBuilders.newBuilder(clip, source);
    }

    public static ObdHandle collectionItem(int row, int column, int rowSpan, int columnSpan, boolean selected, boolean heading) {
        return new ObdHandle(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(row, column, rowSpan, columnSpan, selected, heading));
    }

    /**
     * Looks up a readable name for a protocol code and only logs it. errorCode and minValue appear
     * only in the log line. target must be the foreground service.
     */
    public void setProtocol(int errorCode, int minValue, String protocolCode) {
        ObdUtils.checkParameterNotNull(protocolCode, "protocolCode");
        Set HEX_DIGITS = HexCodes.HEX_DIGITS;
        Context context = (Elm327ForegroundService) target;
        ObdUtils.checkParameterNotNull(context, "context");
        Locale ROOT = Locale.ROOT;
        // Upper-casing with Locale.ROOT makes "a" and "A" the same code and avoids locale-specific
        // case rules.
        String upperCase = protocolCode.toUpperCase(ROOT);
        ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
        int protocolResId = 0;
        // For a one-character string, hashCode equals the character's code, so 48 is "0" and 65 is
        // "A". The equals check in each case rejects longer strings that happen to share a hash.
        // For example, "b" becomes "B", hashes to 66 and selects protocol_user_can_b.
        switch (upperCase.hashCode()) {
            case 48:
                if (upperCase.equals("0")) {
                    protocolResId = R.string.protocol_auto;
                }
                break;
            case 49:
                if (upperCase.equals("1")) {
                    protocolResId = R.string.protocol_j1850_pwm;
                }
                break;
            case 50:
                if (upperCase.equals("2")) {
                    protocolResId = R.string.protocol_j1850_vpw;
                }
                break;
            case 51:
                if (upperCase.equals("3")) {
                    protocolResId = R.string.protocol_iso9141;
                }
                break;
            case 52:
                if (upperCase.equals("4")) {
                    protocolResId = R.string.protocol_kwp;
                }
                break;
            case 53:
                if (upperCase.equals("5")) {
                    protocolResId = R.string.protocol_can_11_500;
                }
                break;
            case 54:
                if (upperCase.equals("6")) {
                    protocolResId = R.string.protocol_can_29_500;
                }
                break;
            case 55:
                if (upperCase.equals("7")) {
                    protocolResId = R.string.protocol_can_11_250;
                }
                break;
            case 56:
                if (upperCase.equals("8")) {
                    protocolResId = R.string.protocol_can_29_250;
                }
                break;
            case 57:
                if (upperCase.equals("9")) {
                    protocolResId = R.string.protocol_j1939;
                }
                break;
            case 65:
                if (upperCase.equals("A")) {
                    protocolResId = R.string.protocol_user_can_a;
                }
                break;
            case 66:
                if (upperCase.equals("B")) {
                    protocolResId = R.string.protocol_user_can_b;
                }
                break;
            case 67:
                if (upperCase.equals("C")) {
                    protocolResId = R.string.protocol_user_can_c;
                }
                break;
            case 68:
                if (upperCase.equals("D")) {
                    protocolResId = R.string.protocol_user_can_d;
                }
                break;
            case 69:
                if (upperCase.equals("E")) {
                    protocolResId = R.string.protocol_user_can_e;
                }
                break;
            case 70:
                if (upperCase.equals("F")) {
                    protocolResId = R.string.protocol_user_can_f;
                }
                break;
            default:
                break;
        }
        String string;
        // Codes outside 0-9 and A-F leave the id at 0 and fall back to the command text. For
        // example, "10" hashes to 1567, matches no case and is logged as ATSP10.
        if (protocolResId != 0) {
            string = context.getString(protocolResId);
            ObdUtils.checkNotNullExpression(string, "getString(...)");
        } else {
            String upperCase2 = protocolCode.toUpperCase(ROOT);
            ObdUtils.checkNotNullExpression(upperCase2, "toUpperCase(...)");
            string = "ATSP".concat(upperCase2);
        }
        Log.d("AmanOBD", "[\u0628\u0631\u0648\u062a\u0648\u0643\u0648\u0644] " + string + " (" + errorCode + "/" + minValue + ")");
    }

    /**
     * Runs when a transport reports a live link, and target must be the foreground service. It
     * updates state, stored preferences, the notification and listeners first, then resets
     * per-connection counters, and finally schedules the session's tasks on the main handler.
     */
    public void onConnectSuccess(InputStream input, OutputStream output) {
        ObdUtils.checkParameterNotNull(input, "input");
        Elm327ForegroundService service = (Elm327ForegroundService) this.target;
        Elm327ForegroundService current = Elm327ForegroundService.instance;
        // The connect timeout is cancelled before the state becomes CONNECTED, so the timeout
        // cannot act on an attempt that has already succeeded.
        service.cancelConnectTimeout();
        ConnectionPrefs.sessionActive = true;
        // A connection is up: a user stop from now on announces the disconnect.
        service.startPending = true;
        ConnectionState2 connected = ConnectionState2.CONNECTED;
        Elm327ForegroundService.state = connected;
        Elm327ForegroundService retryOwner = (Elm327ForegroundService) this.target;
        // Resetting the retry count and cancelling any queued reconnect means a later drop starts
        // retrying from zero.
        retryOwner.retryCount = 0;
        retryOwner.cancelReconnect();
        Elm327ForegroundService clientOwner = (Elm327ForegroundService) this.target;
        // Clears any failure text that onConnectFailed left behind.
        clientOwner.pendingMessage = null;
        Elm327Manager client = clientOwner.elm327Client;
        if (client == null) {
            ObdUtils.throwUninitialized("elm327Client");
            throw null;
        }
        // The mode ordinal picks where the address comes from. Ordinal 0 uses the classic device's
        // address, or null when there is no device; 1 uses the BLE address; 2 uses the wifi
        // client's protocol field. Any other ordinal throws UnknownModeException.
        int ordinal = client.mode.ordinal();
        String mac;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new UnknownModeException();
                }
                mac = client.wifi.protocol;
            } else {
                mac = client.ble.deviceAddress;
            }
        } else {
            BluetoothDevice device = client.classic.device;
            if (device != null) {
                mac = device.getAddress();
            } else {
                mac = null;
            }
        }
        // Only when an address is known: the transport type is parsed and written back in
        // normalized form, and the address and the success flag are stored. apply writes
        // asynchronously.
        if (mac != null) {
            Context context = (Elm327ForegroundService) this.target;
            ObdUtils.checkParameterNotNull(context, "context");
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("obd_prefs", 0);
            String query = prefs.getString("transport_type", "classic");
            TransportType vehicleType = VehicleUtils.parseVehicleType(query);
            context.getApplicationContext().getSharedPreferences("obd_prefs", 0).edit()
                    .putString("LAST_CONNECTED_DEVICE_MAC", mac).putString("transport_type", vehicleType.key)
                    .putBoolean("HAD_SUCCESSFUL_OBD_CONNECT", true).apply();
            Log.i("AmanOBD", "[\u062d\u0641\u0638] \u062c\u0647\u0627\u0632 \u0646\u0627\u062c\u062d: " + mac + " (" + vehicleType + ")");
        }
        Log.i("AmanOBD", "[\u0627\u062a\u0635\u0627\u0644] \u2705 \u0646\u062c\u0627\u062d \u2014 MAC=" + mac);
        // With pro access, the connect and disconnect voice options and the summary option are
        // stored when a connection succeeds, defaulting to on and keeping any value the user set.
        if (PipaPrefs.hasProAccess((Elm327ForegroundService) this.target)) {
            Context ctx = (Elm327ForegroundService) this.target;
            ObdUtils.checkParameterNotNull(ctx, "context");
            AppUtils.migratePrefs(ctx);
            SharedPreferences userPrefs = ctx.getSharedPreferences("obd_user_prefs", 0);
            userPrefs.edit().putBoolean("voice_connect", userPrefs.getBoolean("voice_connect", true)).putBoolean("voice_disconnect", userPrefs.getBoolean("voice_disconnect", true)).putBoolean("connect_summary", userPrefs.getBoolean("connect_summary", true)).apply();
        }
        Elm327ForegroundService notifier = (Elm327ForegroundService) this.target;
        String string = notifier.getString(R.string.notification_connected);
        ObdUtils.checkNotNullExpression(string, "getString(...)");
        // The notification and the status broadcast both report CONNECTED, and the broadcast
        // reuses the same state object.
        notifier.updateNotificationText(string);
        Elm327ForegroundService reporter = (Elm327ForegroundService) this.target;
        String string2 = reporter.getString(R.string.obd_success);
        ObdUtils.checkNotNullExpression(string2, "getString(...)");
        reporter.broadcastStatus(connected, string2);
        Elm327ForegroundService accessOwner = (Elm327ForegroundService) this.target;
        ObdUtils.checkParameterNotNull(accessOwner, "context");
        if (PipaPrefs.hasProAccess(accessOwner)) {
            Context ctx5 = (Elm327ForegroundService) this.target;
            ObdUtils.checkParameterNotNull(ctx5, "context");
            if (ObdUtilKt.isProUnlocked(ctx5)) {
                DeviceStatus access = AppRuntimeHelper.accessState;
                // Access comes from the in-memory accessState when it is set. Otherwise it falls
                // back to the cached access_active preference, which defaults to false.
                boolean access3 = access != null ? access.accessActive : ctx5.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
                if (access3) {
                    AppUtils.migratePrefs(ctx5);
                    if (ctx5.getSharedPreferences("obd_user_prefs", 0).getBoolean("voice_connect", true)) {
                        // The announcer is created lazily and shared through ObdUtilKt. A
                        // TextToSpeech engine is attached only when the new alerter has none.
                        if (ObdUtilKt.voiceAnnouncer == null) {
                            Context appContext = ctx5.getApplicationContext();
                            ObdUtilKt.appContext = appContext;
                            if (ObdUtilKt.voiceAnnouncer == null) {
                                ObdUtils.checkNotNull(appContext);
                                VoiceAlerter voiceAlerter = new VoiceAlerter(appContext);
                                if (voiceAlerter.tts == null) {
                                    voiceAlerter.tts = new TextToSpeech(appContext.getApplicationContext(), new TtsInitListener(0, voiceAlerter));
                                }
                                ObdUtilKt.voiceAnnouncer = voiceAlerter;
                            }
                        }
                        VoiceAlerter voiceAlerter2 = ObdUtilKt.voiceAnnouncer;
                        if (voiceAlerter2 != null) {
                            String string3 = ctx5.getString(R.string.voice_connected);
                            ObdUtils.checkNotNullExpression(string3, "getString(...)");
                            voiceAlerter2.speakText(string3);
                        }
                    }
                }
            }
        }
        Elm327ForegroundService target5 = (Elm327ForegroundService) this.target;
        // The previous poll task is cancelled before a new MilBlinkTask is queued 5 seconds out,
        // so connecting again does not stack poll tasks.
        target5.cancelPoll();
        MilBlinkTask pollTask = new MilBlinkTask(8, target5);
        target5.pollTask = pollTask;
        target5.mainHandler.postDelayed(pollTask, 5000L);
        ((Elm327ForegroundService) this.target).tripActive = true;
        // Compatibility-report state restarts for this connection: the attempt time is set to now,
        // the VIN is marked unread, forced upload is off, and both mode 22 PID sets are emptied
        // inside one block synchronized on the success set.
        boolean previousVinRead = CompatReportUploader.vinRead;
        CompatReportUploader.lastAttemptMs = System.currentTimeMillis();
        CompatReportUploader.vinRead = false;
        CompatReportUploader.forceUpload = false;
        AbstractCollection okPids = CompatReportUploader.mode22OkPids;
        synchronized (okPids) {
            okPids.clear();
            CompatReportUploader.mode22FailPids.clear();
        }
        Elm327ForegroundService target8 = (Elm327ForegroundService) this.target;
        target8.resetSession();
        // Log statistics are zeroed and the start time is set to now, so counts and delays cover
        // only this connection.
        int previousErrors = LogState.errorCount;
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
        LogState.enabled = false;
        LogState.debugMode = false;
        LogState.level = 0;
        LogState.reset();
        target8.fallbackSpeed = null;
        // Publishes the connected flag only after the counters are reset, so observers that react
        // to it see fresh state.
        AppSettings.obdConnected.setValue(Boolean.TRUE);
        // Location tracking starts only if OBD is not the only speed source, GPS speed is not
        // suspended, and permission is held. Otherwise the picker listener is cleared.
        if (!PipaHelpers.isObdOnlySpeedSource(target8) && !AppHelpers.locationStarted && LocationUtils.hasLocationPermission(target8)) {
            AppHelpers.startLocationTracking(target8);
            AppHelpers.pickerListener = new ObdAdapter(target8, 1);
        } else {
            AppHelpers.pickerListener = null;
        }
        ObdAdapter callback = new ObdAdapter(target8, 0);
        // The scanner samples at the trip settings' interval in milliseconds and reports through a
        // mode-0 ObdAdapter. Sampling starts on the main handler's next pass through TaskRunnable
        // 6.
        long sampleInterval = AppHelpers2.getTripSettings(target8).intervalMs;
        target8.session = new PidScanner(target8, callback, sampleInterval);
        TaskRunnable startRun = new TaskRunnable(target8, 6);
        target8.sampleTask = startRun;
        target8.mainHandler.post(startRun);

        // Any existing keep-alive is removed before it is replaced, so only one keep-alive task
        // stays queued. The new one first runs after 5 seconds.
        TaskRunnable runnable = target8.keepAliveTask;
        if (runnable != null) {
            target8.mainHandler.removeCallbacks(runnable);
        }
        target8.keepAliveTask = new TaskRunnable(target8, 7);
        target8.mainHandler.postDelayed(target8.keepAliveTask, 5000L);
        target8.adaptVehicle();
        Context context5 = (Elm327ForegroundService) this.target;
        ObdUtils.checkParameterNotNull(context5, "context");
        if (AppUtils.isAutoOpenDashboard(context5)) {
            // The dashboard opens only while still connected and only if AppUtils.initialized is
            // unset. Once the flag is set, later connects skip the launch.
            if (Elm327ForegroundService.state == connected && !AppUtils.initialized) {
                AppUtils.initialized = true;
                Intent intent = new Intent(context5, DashboardActivity.class);
                // NEW_TASK is required to start an activity from a service context. SINGLE_TOP
                // with CLEAR_TOP reuses an existing dashboard and drops the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context5.startActivity(intent);
            }
        }
        Elm327ForegroundService target15 = (Elm327ForegroundService) this.target;
        // Two follow-up tasks, kinds 15 and 16, run 2 and 4.5 seconds after connecting, before the
        // 5-second poll and keep-alive.
        target15.mainHandler.postDelayed(new TaskRunnable(target15, 15), 2000L);
        Elm327ForegroundService target16 = (Elm327ForegroundService) this.target;
        target16.mainHandler.postDelayed(new TaskRunnable(target16, 16), 4500L);
        VehicleUtils.startProfileSyncIfDue((Elm327ForegroundService) this.target);
    }

    /**
     * Checks only custom icons (type 1); null icons and other types pass untouched. target must be
     * an allowed-type array. With BASIC_FLAGS, a type 4 icon matches nothing and throws "not
     * allowed". With FULL_FLAGS, type 4 passes only when its URI scheme is content, compared
     * ignoring case.
     */
    public void checkIcon(CarIcon icon) {
        if (icon != null && icon.getType() == 1) {
            IconCompat iconCompat = icon.getIcon();
            if (iconCompat == null) {
                throw new IllegalStateException("Custom icon does not have a backing IconCompat");
            }
            int type = iconCompat.getType();
            int[] allowedTypes = (int[]) this.target;
            for (int allowed : allowedTypes) {
                if (type == allowed) {
                    // A URI with no scheme also fails this test and throws.
                    if (type == 4 && !"content".equalsIgnoreCase(iconCompat.getUri().getScheme())) {
                        throw new IllegalArgumentException("Unsupported URI scheme for: " + iconCompat);
                    }
                    return;
                }
            }
            throw new IllegalArgumentException(StringUtils.appendInt(type, "Custom icon type is not allowed: "));
        }
    }

    /**
     * Returns null for every index, as does getItem below.
     */
    public NodeInfoCompat getSessionItem(int i) {
        return null;
    }

    public NodeInfoCompat getItem(int i) {
        return null;
    }

    /**
     * Logs each init command as OK. The response is checked for null but not logged.
     */
    public void logResponse(String command, String response) {
        ObdUtils.checkParameterNotNull(command, "command");
        ObdUtils.checkParameterNotNull(response, "response");
        Log.d("AmanOBD", "[تهيئة] " + command + " → OK");
    }

    /**
     * Maps the exception message to a localized text by substring, and the first marker found
     * wins. A message containing both LINK_DEAD and HANDSHAKE_TIMEOUT therefore gets the link-dead
     * text. A null message gets the connect-timeout text, and a message with no marker is kept as
     * is.
     */
    public void onConnectFailed(Exception e) {
        Elm327ForegroundService current = Elm327ForegroundService.instance;
        Elm327ForegroundService target = (Elm327ForegroundService) this.target;
        target.cancelConnectTimeout();
        String message = e.getMessage();
        if (message == null) {
            message = target.getString(R.string.obd_connect_timeout);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "LINK_DEAD", false)) {
            message = target.getString(R.string.obd_link_dead);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "HANDSHAKE_TIMEOUT", false)
                || StringUtils.contains(message, "\u062f\u0648\u0646 \u0627\u0633\u062a\u0644\u0627\u0645 OK", false)) {
            message = target.getString(R.string.obd_handshake_timeout);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "CONNECT_TIMEOUT", false)) {
            message = target.getString(R.string.obd_connect_timeout);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "SERVICE_DISCOVERY_FAILED", false)) {
            message = target.getString(R.string.obd_service_discovery_failed);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "CONNECTION_REFUSED", false)) {
            message = target.getString(R.string.obd_connection_refused);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "WIFI_NO_ADAPTER", false)) {
            message = target.getString(R.string.obd_wifi_not_found);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        } else if (StringUtils.contains(message, "ECU_NO_RESPONSE", false)) {
            message = target.getString(R.string.obd_ecu_no_response);
            ObdUtils.checkNotNullExpression(message, "getString(...)");

        }

        // The chosen text is stored on the service, where onConnectSuccess later clears it. It is
        // broadcast with RECONNECTING before onConnectionLost runs, so listeners hear the state
        // before reconnection begins.
        target.pendingMessage = message;
        Log.e("AmanOBD", "[\u0627\u062a\u0635\u0627\u0644] \u274c \u0641\u0634\u0644 \u2014 " + e.getMessage(), e);
        ConnectionState2 nextState = ConnectionState2.RECONNECTING;
        String message2 = target.pendingMessage;
        ObdUtils.checkNotNull(message2);
        target.broadcastStatus(nextState, message2);
        target.onConnectionLost();
    }

    @Override
    public void onStateChanged(int i) {
    }

    @Override
    public void onProgress(int state, float progress) {
    }

    public boolean onCommandResult(int reqId, int resultCode, Bundle results) {
        return false;
    }

    @Override
    public String toString() {
        // Only kind 12 prints as ContentInfoCompat around the wrapped info; every other kind uses
        // Object's default form.
        return switch (this.kind) {
            case 12:
                yield "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                yield super.toString();
        };
    }

    public void stopDiscovery() {
        ((ScanController) this.target).scanner.stopScan();
    }

    @Override
    public void setExtras(Bundle bundle) {
        // setExtras, setLinkUri and setFlags act on the ContentInfo.Builder created by the
        // ClipData constructor (kind 11).
        ContentInfoBuilders.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) this.target, linkUri);
    }

    @Override
    public int getSource() {
        // getSource, getClip, getFlags and getWrapped read the ContentInfo held by kind 12.
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Forwards to the presenter's builder callback only when one is set; otherwise nothing
        // happens.
        MenuBuilder.Callback listener = ((ActionMenuCallbacks) this.target).menuBuilderCallback;
        if (listener != null) {
            listener.onMenuModeChange(menu);
        }
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public boolean perform(View drawerView) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // Returns false without any change if the drawer is closed or locked open (mode 2).
        // Otherwise it closes the drawer with animation and returns true.
        if (!drawerLayout.isDrawerOpen(drawerView) || drawerLayout.getDrawerLockMode(drawerView) == 2) {
            return false;
        }
        drawerLayout.closeDrawer(drawerView, true);
        return true;
    }

    @Override
    public ContentPayload build() {
        // Wraps the built ContentInfo in a new kind 12 handle, so the payload's getters read the
        // finished info.
        return new ContentPayload(new ObdHandle(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // A Toolbar's listener gives the item to its menu providers first, then to its own
        // listener (the action bar's window callback). With no listener, the result is false.
        ActionMenuView.OnMenuItemClickListener listener = ((ActionMenuCallbacks) this.target).itemClickListener;
        return listener != null && listener.onMenuItemClick(item);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((CascadingMenu) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        MenuPresenterBase presenter = (MenuPresenterBase) this.target;
        // The presenter's own root menu is refused. Any other menu must be a SubMenuBuilder, and
        // its item id is recorded before forwarding.
        if (menu == presenter.menu) {
            return false;
        }
        presenter.openSubMenuId = ((SubMenuBuilder) menu).getItem().getItemId();
        MenuCallback listener = presenter.callback;
        return listener != null && listener.onOpenSubMenu(menu);
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.target;
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        CascadingMenu parent = (CascadingMenu) this.target;
        Handler handler = parent.handler;
        // Every pending hover callback, for every menu, is dropped first, so only the latest hover
        // acts.
        handler.removeCallbacksAndMessages(null);
        ArrayList menuStack = parent.showingMenus;
        int size = menuStack.size();
        int menuIndex = 0;
        while (true) {
            if (menuIndex >= size) {
                menuIndex = -1;
                break;
            }
            if (menu == ((MenuInfo) menuStack.get(menuIndex)).menu) {
                break;
            }
            menuIndex++;
        }
        if (menuIndex == -1) {
            return;
        }
        // For example, with [root, sub1] showing, hovering in root gives index 0 and child sub1,
        // while hovering in sub1 gives index 1 and a null child.
        int menuIndex2 = menuIndex + 1;
        MenuInfo childMenu = menuIndex2 < menuStack.size() ? (MenuInfo) menuStack.get(menuIndex2) : null;
        HoverRunnable run = new HoverRunnable(this, childMenu, item, menu);
        // Uses the menu as the token, so onItemHoverExit can cancel the callback before it fires
        // 200 ms later on the uptime clock.
        handler.postAtTime(run, menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void onMenuChanged(MenuBuilder menu, boolean z) {
        if (menu instanceof SubMenuBuilder) {
            // When a submenu changes, its root menu is closed with false before the presenter's
            // callback is told.
            menu.getRootMenu().close(false);
        }
        MenuPresenterBase presenter = (MenuPresenterBase) this.target;
        MenuCallback listener = presenter.callback;
        if (listener != null) {
            listener.onMenuChanged(menu, z);
        }
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoBuilders.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void load(AppUtils startupListener) {
        NamedThreadFactory factory = new NamedThreadFactory("EmojiCompatInitializer");
        // Zero core threads, at most one thread and an unbounded deque mean tasks run one at a
        // time on a single named thread. That thread ends after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(),
                factory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new WorkerRunnable(this, startupListener, executor, 7));
    }

    @Override
    public void onSelected(int page) {
    }

    @Override
    public WindowInsetsHolder onApplyWindowInsets(View coordinatorLayout, WindowInsetsHolder windowInsetsHolder) {
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Work runs only when the incoming insets differ from the layout's stored ones, so
        // repeated identical dispatches skip relayout.
        if (!Objects.equals(layout.getLastWindowInsets(), androidx.core.view.WindowInsetsCompat.toWindowInsetsCompat(windowInsetsHolder.toWindowInsets()))) {
            // The layout's own insets listener stores the insets and its status-bar drawing flag.
            layout.dispatchApplyWindowInsets(windowInsetsHolder.toWindowInsets());
            boolean hasTopInset = windowInsetsHolder.getTopInset() > 0;
            // The layout draws itself only when there is a top inset or a background.
            layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
            InsetsImpl insetsImpl = windowInsetsHolder.impl;
            if (!insetsImpl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int offsetLeft = 0; offsetLeft < childCount; offsetLeft++) {
                    View child = layout.getChildAt(offsetLeft);
                    if (child.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null && insetsImpl.isConsumed()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        // The holder is returned unchanged in both branches.
        return windowInsetsHolder;
    }
}
