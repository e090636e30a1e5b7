package app.core;

import android.content.Context;

/**
 * Main-thread end of the start-up health briefing: speaks the text through the shared speech
 * engine, records the trip start and day it was given for (EnumSupport.shouldShowBriefing), and
 * marks the oil items it mentioned as warned today.
 */
public final class StartupHealthResultTask implements Runnable {
    public final long tripStartMs;
    public final Context context;
    public final ChatResult result;

    public StartupHealthResultTask(long tripStartMs, Context context, ChatResult result) {
        this.tripStartMs = tripStartMs;
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        Context appContext = context.getApplicationContext();
        ObdSession engine = ObdUtilKt.speechEngine;
        if (engine == null) {
            engine = new ObdSession(appContext);
            ObdUtilKt.speechEngine = engine;
        }
        engine.speak(result.speech, null);
        appContext.getSharedPreferences("startup_health_briefing", 0).edit()
                .putLong("last_trip_start_ms", tripStartMs)
                .putLong("last_day_ms", EnumSupport.startOfDay(System.currentTimeMillis()))
                .apply();
        for (Object item : result.oilTypesMentioned) {
            VehicleUtils.markDailyWarnShown(appContext, (Item) item);
        }
    }
}
