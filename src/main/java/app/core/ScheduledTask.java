package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * Voice reminder posted by the trip-start job: kind 3 speaks the oil status of each configured
 * oil (5 min into a trip), kind 2 the status of each document that has a reminder date.
 */
public final class ScheduledTask implements Runnable {
    public final Context context;
    public final int kind;

    public ScheduledTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        VoiceAlerter voice = ObdUtilKt.voiceAnnouncer;
        if (voice == null) return;
        if (kind == 3) {
            ServiceHandlers.task = null;
            for (Item type : (List<Item>) Item.entries) {
                if (VehicleUtils.hasOilChange(context, type)) {
                    voice.speakText(PipaHelpers.oilServiceAnswer(context, type));
                }
            }
        } else {
            PendingTaskHolder.task = null;
            Iterator it = PrefsStore.docEntries.iterator();
            while (it.hasNext()) {
                DocEntry doc = (DocEntry) it.next();
                if (PrefsStore.reminderFor(context, doc) != null) {
                    voice.speakText(PipaHelpers.documentStatusAnswer(context, doc.key));
                }
            }
        }
    }
}
