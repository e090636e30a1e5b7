/*
 * Holds two preset gauge layouts plus the rules for completing, checking, clamping and resetting
 * user layouts. Each slot places one gauge by fractions of its container: left, top, width and
 * height, plus a visible flag. mergeWithDefaults fills missing gauges from the default preset, and
 * isLayoutValid decides whether a layout is usable.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

public abstract class GaugeLayoutUtils {
    public static final List compactSlots;
    public static final List defaultSlots;

    static {
        GaugeId gaugeReading = GaugeId.RPM;
        GaugeId gaugeReading2 = GaugeId.SPEED;
        GaugeId gaugeReading3 = GaugeId.COOLANT;
        GaugeId gaugeReading4 = GaugeId.BATTERY;
        GaugeId gaugeReading5 = GaugeId.GEAR;
        // In the default preset, RPM spans 0.01 to 0.31 across, SPEED 0.32 to 0.68 and COOLANT
        // 0.69 to 0.99, so the large gauges never overlap. BATTERY and GEAR sit below them, from
        // top 0.78.
        defaultSlots = ListUtilsKt.listOf(new GaugeSlotLayout[]{new GaugeSlotLayout(gaugeReading, 0.01f, 0.03f, 0.3f, 0.72f, true), new GaugeSlotLayout(gaugeReading2, 0.32f, 0.01f, 0.36f, 0.76f, true), new GaugeSlotLayout(gaugeReading3, 0.69f, 0.03f, 0.3f, 0.72f, true), new GaugeSlotLayout(gaugeReading4, 0.36f, 0.78f, 0.12f, 0.18f, true), new GaugeSlotLayout(gaugeReading5, 0.52f, 0.78f, 0.12f, 0.18f, true)});
        // The compact preset narrows the large gauges (RPM 0.13 to 0.40, SPEED 0.37 to 0.63,
        // COOLANT 0.60 to 0.87), so neighbours overlap slightly. It moves the small gauges up to
        // top 0.72.
        compactSlots = ListUtilsKt.listOf(new GaugeSlotLayout[]{new GaugeSlotLayout(gaugeReading, 0.13f, 0.05f, 0.27f, 0.64f, true), new GaugeSlotLayout(gaugeReading2, 0.37f, 0.01f, 0.26f, 0.68f, true), new GaugeSlotLayout(gaugeReading3, 0.6f, 0.05f, 0.27f, 0.64f, true), new GaugeSlotLayout(gaugeReading4, 0.36f, 0.72f, 0.13f, 0.22f, true), new GaugeSlotLayout(gaugeReading5, 0.51f, 0.72f, 0.13f, 0.22f, true)});
    }

    public static boolean isLayoutValid(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((GaugeSlotLayout) obj).visible) {
                arrayList2.add(obj);
            }
        }
        // Hidden slots are ignored entirely; a layout with fewer than two visible slots is
        // rejected.
        if (arrayList2.size() < 2) {
            return false;
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            GaugeSlotLayout gaugeSlotLayout = (GaugeSlotLayout) it.next();
            // Each visible slot must be at least 0.12 wide and 0.14 tall, and may pass the right
            // or bottom edge by at most 0.01.
            if (gaugeSlotLayout.widthPct < 0.12f || gaugeSlotLayout.heightPct < 0.14f || gaugeSlotLayout.leftPct + gaugeSlotLayout.widthPct > 1.01f || gaugeSlotLayout.topPct + gaugeSlotLayout.heightPct > 1.01f) {
                return false;
            }
        }
        // Counts pairs whose overlap covers more than 55% of the smaller slot
        int size = arrayList2.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            for (int i3 = i2 + 1; i3 < arrayList2.size(); i3++) {
                GaugeSlotLayout gaugeSlotLayout2 = (GaugeSlotLayout) arrayList2.get(i2);
                GaugeSlotLayout gaugeSlotLayout3 = (GaugeSlotLayout) arrayList2.get(i3);
                float fMax = Math.max(gaugeSlotLayout2.leftPct, gaugeSlotLayout3.leftPct);
                float fMax2 = Math.max(gaugeSlotLayout2.topPct, gaugeSlotLayout3.topPct);
                float fMin = Math.min(gaugeSlotLayout2.leftPct + gaugeSlotLayout2.widthPct, gaugeSlotLayout3.leftPct + gaugeSlotLayout3.widthPct);
                float fMin2 = Math.min(gaugeSlotLayout2.topPct + gaugeSlotLayout2.heightPct, gaugeSlotLayout3.topPct + gaugeSlotLayout3.heightPct);
                float overlapRatio = 0.0f;
                if (!(fMin <= fMax) && !(fMin2 <= fMax2)) {
                    float overlapArea = (fMin2 - fMax2) * (fMin - fMax);
                    float fMin3 = Math.min(gaugeSlotLayout2.widthPct * gaugeSlotLayout2.heightPct, gaugeSlotLayout3.widthPct * gaugeSlotLayout3.heightPct);
                    if (!(fMin3 <= 0.0f)) {
                        // Example: two 0.3 by 0.3 slots at the same top, with lefts 0.0 and 0.1,
                        // overlap 0.2 by 0.3 = 0.06. Since 0.06 / 0.09 ≈ 0.67 exceeds 0.55, the
                        // pair counts.
                        overlapRatio = overlapArea / fMin3;
                    }
                }
                if (overlapRatio > 0.55f) {
                    i++;
                }
            }
        }
        // One heavily overlapping pair is tolerated; a second one makes the layout invalid.
        return i <= 1;
    }

    public static ArrayList mergeWithDefaults(ArrayList arrayList) {
        int capacity = MapsKt.mapCapacity(ListUtils.collectionSizeOrDefault(arrayList));
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object obj : arrayList) {
            // If the input repeats a slot id, the last occurrence wins.
            linkedHashMap.put(((GaugeSlotLayout) obj).slotId, obj);
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(linkedHashMap);
        Iterator it = defaultSlots.iterator();
        while (it.hasNext()) {
            GaugeSlotLayout gaugeSlotLayout = (GaugeSlotLayout) it.next();
            // Defaults only fill ids the input lacks; a supplied slot, even a hidden one, is never
            // replaced.
            if (!linkedHashMap2.containsKey(gaugeSlotLayout.slotId)) {
                linkedHashMap2.put(gaugeSlotLayout.slotId, gaugeSlotLayout);
            }
        }
        EntryList enumEntries = GaugeId.entries;
        ArrayList arrayList2 = new ArrayList();
        // The output follows GaugeId entry order, not input order. Ids with no layout are
        // skipped.
        ListIterator it2 = enumEntries.listIterator(0);
        while (it2.hasNext()) {
            GaugeSlotLayout gaugeSlotLayout2 = (GaugeSlotLayout) linkedHashMap2.get((GaugeId) it2.next());
            if (gaugeSlotLayout2 != null) {
                arrayList2.add(gaugeSlotLayout2);
            }
        }
        return arrayList2;
    }

    public static void resetLayoutPrefs(Context context) {
        Checks.checkParameterNotNull(context, "context");
        // Removes both stored layouts and records version 15. apply updates the in-memory values
        // at once and writes to disk asynchronously.
        context.getSharedPreferences("gauge_layout_prefs", 0).edit().remove("layout_json").remove("layout_json_portrait").putInt("layout_version", 15).apply();
    }

    /**
     * Width is clamped to 0.12..0.58 and height to 0.14..0.78 first. Left and top are then clamped
     * so the slot ends by 1.0; for example, width 0.7 at left 0.5 becomes width 0.58 at left 0.42.
     * The id and visible flag are kept.
     */
    public static GaugeSlotLayout clampSlot(GaugeSlotLayout gaugeSlotLayout) {
        Checks.checkParameterNotNull(gaugeSlotLayout, "slot");
        float fCoerceInFloat = MathUtils.coerceInFloat(gaugeSlotLayout.widthPct, 0.12f, 0.58f);
        float fCoerceInFloat2 = MathUtils.coerceInFloat(gaugeSlotLayout.heightPct, 0.14f, 0.78f);
        float fCoerceInFloat3 = MathUtils.coerceInFloat(gaugeSlotLayout.leftPct, 0.0f, 1.0f - fCoerceInFloat);
        float fCoerceInFloat4 = MathUtils.coerceInFloat(gaugeSlotLayout.topPct, 0.0f, 1.0f - fCoerceInFloat2);
        if (fCoerceInFloat3 + fCoerceInFloat > 1.0f) {
            fCoerceInFloat3 = 1.0f - fCoerceInFloat;
        }
        if (fCoerceInFloat4 + fCoerceInFloat2 > 1.0f) {
            fCoerceInFloat4 = 1.0f - fCoerceInFloat2;
        }
        GaugeId gaugeReading = gaugeSlotLayout.slotId;
        Checks.checkParameterNotNull(gaugeReading, "id");
        return new GaugeSlotLayout(gaugeReading, fCoerceInFloat3, fCoerceInFloat4, fCoerceInFloat, fCoerceInFloat2, gaugeSlotLayout.visible);
    }
}
