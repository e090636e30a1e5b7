/*
 * Serves two roles chosen by the constructor, with the same Object fields holding different kinds
 * of value in each. The dashboard constructor keeps date-time, version and status text views, a
 * main-thread handler, the system zone and a dispatch runnable, and refresh fills the views and
 * reposts the runnable. The context-only constructor sets up speech: refreshing holds a ready
 * flag, pendingActions a callback queue, and tts an engine created lazily by enqueueAndInit.
 * Methods of one role cast fields to the other role's types, so an instance must only use the
 * methods of its own role.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Result.Failure;

public final class ObdSession {
	public final Context context;
	public Object tts;
	/**
	 * Speech role: AtomicBoolean read as the engine-ready flag; within this class only release
	 * writes it, setting it false.
	 */
	public final Object refreshing;
	public final Object pendingActions;
	public Object handler;
	public Object zoneId;
	/**
	 * Speech role: callback of the utterance being spoken, cleared whenever speakNow gives up and
	 * runs it at once.
	 */
	public Object statusView;

	public ObdSession(DashboardActivity activity, TextView dateTimeView, TextView versionView, TextView statusView) {
		this.context = activity;
		this.tts = dateTimeView;
		this.refreshing = versionView;
		this.statusView = statusView;
		this.handler = new Handler(Looper.getMainLooper());
		this.zoneId = ZoneId.systemDefault();
		this.pendingActions = new DispatchRunnable(3, this);
	}

	public ObdSession(Context context) {
		this.context = context;
		this.refreshing = new AtomicBoolean(false);
		this.pendingActions = new ArrayList();
	}

	public void runPendingActions() {
		ArrayList arrayList = (ArrayList) this.pendingActions;
		if (arrayList.isEmpty()) {
			return;
		}
		// Run a snapshot so callbacks may queue new actions safely
		Iterable snapshot = ListUtils.toList(arrayList);
		// Clearing before invoking means an action queued from a callback waits for a later drain
		// instead of running in this loop.
		arrayList.clear();
		Iterator it = snapshot.iterator();
		while (it.hasNext()) {
			((SpeechCallback) it.next()).invoke();
		}
	}

	/**
	 * Null callbacks are not queued, which lets speak trigger engine creation alone. The engine is
	 * built only once; while it exists, the queue drains only if the ready flag is set.
	 */
	public void enqueueAndInit(SpeechCallback callback) {
		if (callback != null) {
			((ArrayList) this.pendingActions).add(callback);
		}
		if (this.tts != null) {
			if (((AtomicBoolean) this.refreshing).get()) {
				runPendingActions();
			}
			return;
		}
		this.tts = new TextToSpeech(this.context.getApplicationContext(), new TtsInitListener(1, this));
	}

	public void speak(String text, SpeechCallback callback) {
		// A second call before the engine is ready overwrites the parked text and callback, so
		// only the latest request is kept.
		if (this.tts != null && ((AtomicBoolean) this.refreshing).get()) {
			speakNow(text, callback);
			return;
		}
		// Remember the request until the engine has been initialised
		this.handler = text;
		this.zoneId = callback;
		enqueueAndInit(null);
	}

	/**
	 * If the engine is missing or not ready, or speak returns -1, the callback runs at once and is
	 * cleared, so the caller still hears back.
	 */
	public void speakNow(String text, SpeechCallback callback) {
		this.statusView = callback;
		TextToSpeech textToSpeech = (TextToSpeech) this.tts;
		if (textToSpeech != null && ((AtomicBoolean) this.refreshing).get()) {
			textToSpeech.setSpeechRate(0.95f);
			// The utterance id is "pipa-" followed by the current epoch milliseconds.
			String str = "pipa-" + System.currentTimeMillis();
			Bundle bundle = new Bundle();
			bundle.putInt("streamType", 4);
			if (textToSpeech.speak(text, 0, bundle, str) == -1) {
				if (callback != null) {
					callback.invoke();
				}
				this.statusView = null;
			}
			return;
		}
		if (callback != null) {
			callback.invoke();
		}
		this.statusView = null;
	}

	/**
	 * Uses the first configured locale and the stored zone, passing the full weekday name, medium
	 * date and short time in that order to the datetime string resource.
	 */
	public void updateDateTime() {
		DashboardActivity dashboardActivity = (DashboardActivity) this.context;
		LocaleList locales = dashboardActivity.getResources().getConfiguration().getLocales();
		Locale locale = locales.get(0);
		ZonedDateTime atZone = Instant.now().atZone((ZoneId) this.zoneId);
		String format = DateTimeFormatter.ofPattern("EEEE", locale).format(atZone);
		String format2 = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale).format(atZone);
		String format3 = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale).format(atZone);
		((TextView) this.tts).setText(dashboardActivity.getString(R.string.dashboard_status_datetime, new Object[]{format, format2, format3}));
	}

	public void refresh() {
		updateDateTime();
		((TextView) this.refreshing).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_version, new Object[]{"2.57.1"}));
		updateStatus();
		// Removing before posting leaves at most one pending copy of the dispatch runnable,
		// however often refresh runs.
		Object obj = this.handler;
		Object obj2 = this.pendingActions;
		((Handler) obj).removeCallbacks((DispatchRunnable) obj2);
		((Handler) obj).post((DispatchRunnable) obj2);
	}

	/**
	 * Chooses one status line by priority: offline, free, promo, Pro expiring, Pro with days left,
	 * Pro with an end date, then plain Pro active; offline and expiring use the warning color.
	 */
	public void updateStatus() {
		String string;
		Object obj;
		String days2 = null;
		if (!PipaPrefs.hasUsableInternet((DashboardActivity) this.context)) {
			((TextView) this.statusView).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_offline));
			((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.status_warning));
			return;
		}
		if (!PipaPrefs.hasProAccess((DashboardActivity) this.context)) {
			((TextView) this.statusView).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_free));
			((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.gauge_accent));
			return;
		}
		DeviceStatus deviceStatus = AppRuntimeHelper.accessState;
		if (ObdUtils.equalsNullSafe(deviceStatus != null ? deviceStatus.kind : null, "play_promo")) {
			Integer valueOf = deviceStatus.daysLeft;
			Integer daysLeft = valueOf != null ? valueOf : AppUtils.getDaysLeft((DashboardActivity) this.context);
			((TextView) this.statusView).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_play_promo, new Object[]{Integer.valueOf(daysLeft != null ? daysLeft.intValue() : 0)}));
			((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.gauge_normal));
			return;
		}
		Integer daysLeft2;
		if (deviceStatus == null || (daysLeft2 = deviceStatus.daysLeft) == null) {
			daysLeft2 = AppUtils.getDaysLeft((DashboardActivity) this.context);
		}
		// Without a status the window is 10 days: 7 days left shows the expiring warning, while 30
		// days left shows the days-left text.
		int renewalWindowDays = deviceStatus != null ? deviceStatus.renewalWindowDays : 10;
		if (daysLeft2 != null && daysLeft2.intValue() <= renewalWindowDays) {
			((TextView) this.statusView).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_pro_expiring, new Object[]{daysLeft2}));
			((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.status_warning));
			return;
		}
		if (daysLeft2 != null) {
			((TextView) this.statusView).setText(((DashboardActivity) this.context).getString(R.string.dashboard_status_pro_days, new Object[]{daysLeft2}));
			((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.gauge_normal));
			return;
		}
		// With no day count, a non-blank ISO-8601 instant is shown as a medium date; a parse or
		// format failure is caught and falls back to the Pro active text.
		String str = deviceStatus != null ? deviceStatus.accessEndsAt : null;
		DashboardActivity dashboardActivity = (DashboardActivity) this.context;
		if (str != null && !StringUtils.isBlank(str)) {
			try {
				LocaleList locales = dashboardActivity.getResources().getConfiguration().getLocales();
				Locale locale = locales.get(0);
				Instant parse = Instant.parse(str);
				String endDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale).format(parse.atZone((ZoneId) this.zoneId));
				obj = dashboardActivity.getString(R.string.dashboard_status_pro_ends, new Object[]{endDate});
			} catch (Throwable th) {
				obj = new Failure(th);
			}
			if (!(obj instanceof Failure)) {
				days2 = (String) obj;
			}
		}
		TextView textView = (TextView) this.statusView;
		if (days2 == null) {
			string = ((DashboardActivity) this.context).getString(R.string.dashboard_status_pro_active);
			ObdUtils.checkNotNullExpression(string, "getString(...)");
		} else {
			string = days2;
		}
		textView.setText(string);
		((TextView) this.statusView).setTextColor(((DashboardActivity) this.context).getColor(R.color.gauge_normal));
	}

	/**
	 * Clears the flag and queue first so no queued callback runs later; the in-flight callback is
	 * dropped without being invoked, and tts is nulled so a later enqueueAndInit builds a fresh
	 * engine.
	 */
	public void release() {
		((AtomicBoolean) this.refreshing).set(false);
		((ArrayList) this.pendingActions).clear();
		this.handler = null;
		this.zoneId = null;
		TextToSpeech textToSpeech = (TextToSpeech) this.tts;
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
		TextToSpeech textToSpeech2 = (TextToSpeech) this.tts;
		if (textToSpeech2 != null) {
			textToSpeech2.shutdown();
		}
		this.tts = null;
		this.statusView = null;
	}
}
