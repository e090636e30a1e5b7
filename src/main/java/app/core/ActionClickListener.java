/*
 * Handles a dialog choice by running one of four actions, picked by the mode fixed at
 * construction, with target and argument cast to the types that action expects. Mode 0 reads trip
 * records from shared preferences under a lock and keeps those started since the start of the
 * chosen period. It writes them as an HTML report or a CSV file under the cache directory and
 * offers the file through a share chooser. Mode 1 hands the list element at the clicked index to a
 * Transformer. Mode 2 removes service records with a given id and refreshes the activity. Every
 * other mode validates a brand and model from a dialog and starts a background profile request.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;
import com.veltaria.app.VehicleProfileActivity;
import com.veltaria.app.databinding.DialogProfileRequestBinding;
import com.veltaria.app.service.ServiceLogActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.collections.EmptyList;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Target and argument are cast differently per mode. For modes 0, 1 and 2 the target is a
     * DashboardActivity, Transformer or ServiceLogActivity, and the argument a TripPeriod, List or
     * String id. Any other mode expects a VehicleProfileActivity with a
     * DialogProfileRequestBinding, so a mismatched pair fails with ClassCastException only when
     * the dialog is clicked.
     */
    public final int mode;
    public final Object target;
    public final Object argument;

    /**
     * Arguments come in the order target, mode, argument, which differs from the field order.
     */
    public ActionClickListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String periodName;
        switch (this.mode) {
            case 0:
                final DashboardActivity dashboard = (DashboardActivity) this.target;
                final TripPeriod period = (TripPeriod) this.argument;
                // Choice 0 exports HTML, any other choice exports CSV
                final ExportFormat format = i == 0 ? ExportFormat.HTML : ExportFormat.CSV;
                Checks.checkParameterNotNull(dashboard, "context");
                Checks.checkParameterNotNull(period, "period");
                List trim;
                // The stored JSON is read while holding Checks.tripLogLock, so this read does
                // not interleave with other code that holds that lock.
                synchronized (Checks.tripLogLock) {
                    // A missing key means no trips were ever saved and yields an empty list
                    // instead of parsing null.
                    String recordsJson = dashboard.getApplicationContext().getSharedPreferences("trip_log_store", 0).getString("records_json", null);
                    if (recordsJson == null) {
                        trim = EmptyList.INSTANCE;
                    } else {
                        trim = Checks.parseTripRecords(recordsJson);
                    }
                }
                TripPeriod tripPeriod = TripPeriod.ALL;
                // Captured once so every period boundary below is measured from the same instant.
                long currentTimeMillis = System.currentTimeMillis();
                Checks.checkParameterNotNull(trim, "trips");
                // ALL keeps the whole list without building a filtered copy.
                if (period != TripPeriod.ALL) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTimeMillis);
                    int ordinal = period.ordinal();
                    long since;
                    // Ordinals 0, 1 and 2 cut off at local midnight of today, of the first day of
                    // this week and of the first of this month; ordinal 3 uses 0 and so keeps
                    // every trip with a non-negative start time.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    // Any other ordinal aborts the export with
                                    // UnknownModeException.
                                    throw new UnknownModeException();
                                }
                                since = 0L;
                            } else {
                                // Start of the current month
                                calendar.set(5, 1);
                                // Calendar fields 11 to 14 are hour of day, minute, second and
                                // millisecond; zeroing them after setting the day of month to 1
                                // lands on midnight of the first.
                                calendar.set(11, 0);
                                calendar.set(12, 0);
                                calendar.set(13, 0);
                                calendar.set(14, 0);
                                since = calendar.getTimeInMillis();
                            }
                        } else {
                            // Start of the current week
                            calendar.set(11, 0);
                            calendar.set(12, 0);
                            calendar.set(13, 0);
                            calendar.set(14, 0);
                            // Steps back by how many days today is past the locale's first
                            // weekday: with Sunday (1) as first day and today Wednesday (4), (4 -
                            // 1 + 7) % 7 = 3 days back. The + 7 keeps the result non-negative,
                            // e.g. Monday-first on a Sunday gives (1 - 2 + 7) % 7 = 6.
                            calendar.add(5, -(((calendar.get(7) - calendar.getFirstDayOfWeek()) + 7) % 7));
                            since = calendar.getTimeInMillis();
                        }
                    } else {
                        // Start of today
                        calendar.set(11, 0);
                        calendar.set(12, 0);
                        calendar.set(13, 0);
                        calendar.set(14, 0);
                        since = calendar.getTimeInMillis();
                    }
                    ArrayList arrayList = new ArrayList();
                    Iterator it = trim.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // The comparison is inclusive, so a trip starting exactly at the cut-off
                        // instant is kept.
                        if (((TripRecord) next).startedAtMs >= since) {
                            arrayList.add(next);
                        }
                    }
                    trim = arrayList;
                }
                // Checked after filtering, so a period with no trips shows a short toast and
                // neither writes a file nor starts a share.
                if (trim.isEmpty()) {
                    Toast.makeText(dashboard, R.string.trip_log_export_empty, 0).show();
                    return;
                }
                // The mkdirs result is ignored, so an already existing directory is not treated as
                // an error.
                File file = new File(dashboard.getCacheDir(), "exports");
                file.mkdirs();
                // The name holds only the period, so each export for the same period and format
                // overwrites the previous one, e.g. ALL gives aman_trips_all.csv or
                // aman_trips_all.html.
                String lowerCase = period.name().toLowerCase(Locale.ROOT);
                Checks.checkNotNullExpression(lowerCase, "toLowerCase(...)");
                int ordinal2 = format.ordinal();
                ValuePair exportFile;
                // Format ordinal 1 builds the HTML report, ordinal 0 the CSV file, and any other
                // ordinal throws.
                if (ordinal2 == 1) {
                    File file2 = new File(file, "aman_trips_" + lowerCase + ".html");
                    int ordinal3 = period.ordinal();
                    // The same ordinal mapping as the cut-off picks the localized period label
                    // shown in the report header.
                    if (ordinal3 == 0) {
                        periodName = dashboard.getString(R.string.trip_report_period_today);
                        Checks.checkNotNullExpression(periodName, "getString(...)");
                    } else if (ordinal3 == 1) {
                        periodName = dashboard.getString(R.string.trip_report_period_week);
                        Checks.checkNotNullExpression(periodName, "getString(...)");
                    } else if (ordinal3 == 2) {
                        periodName = dashboard.getString(R.string.trip_report_period_month);
                        Checks.checkNotNullExpression(periodName, "getString(...)");
                    } else if (ordinal3 == 3) {
                        periodName = dashboard.getString(R.string.trip_report_period_all);
                        Checks.checkNotNullExpression(periodName, "getString(...)");
                    } else {
                        throw new UnknownModeException();
                    }
                    // Generation time for the header, as medium date with short time in the
                    // default locale.
                    String format2 = java.text.DateFormat.getDateTimeInstance(2, 3).format(new Date());
                    StringBuilder sb = new StringBuilder();
                    // The page is declared right-to-left Arabic with an inline dark stylesheet;
                    // each localized string inserted into it passes through escapeHtml first.
                    StringBuilder header = new StringBuilder("\n            <!DOCTYPE html>\n            <html lang=\"ar\" dir=\"rtl\">\n            <head>\n              <meta charset=\"utf-8\"/>\n              <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n              <title>");
                    String string = dashboard.getString(R.string.trip_report_title);
                    Checks.checkNotNullExpression(string, "getString(...)");
                    header.append(EnumSupport.escapeHtml(string));
                    header.append("</title>\n              <style>\n                body { font-family: system-ui, sans-serif; margin: 16px; background: #0f172a; color: #e2e8f0; }\n                h1 { font-size: 1.35rem; margin-bottom: 4px; }\n                .meta { color: #94a3b8; font-size: 0.9rem; margin-bottom: 20px; }\n                .trip { background: #1e293b; border-radius: 12px; padding: 14px; margin-bottom: 14px; border: 1px solid #334155; }\n                .trip h2 { margin: 0 0 8px; font-size: 1.05rem; color: #38bdf8; }\n                table.stats { width: 100%; border-collapse: collapse; font-size: 0.92rem; }\n                table.stats td { padding: 4px 0; vertical-align: top; }\n                table.stats td:first-child { color: #94a3b8; width: 42%; }\n                .events { margin-top: 10px; }\n                .events h3 { font-size: 0.95rem; margin: 0 0 6px; color: #fbbf24; }\n                .event { font-size: 0.88rem; padding: 6px 8px; background: #0f172a; border-radius: 8px; margin-bottom: 6px; }\n                .event time { color: #7dd3fc; font-weight: 600; }\n                .event .lvl-critical { color: #f87171; }\n                .event .lvl-warning { color: #fbbf24; }\n                .summary { background: #172554; padding: 12px; border-radius: 10px; margin-bottom: 16px; }\n              </style>\n            </head>\n            <body>\n              <h1>");
                    header.append(EnumSupport.escapeHtml(string));
                    header.append("</h1>\n              <div class=\"meta\">");
                    header.append(EnumSupport.escapeHtml(periodName));
                    header.append(" · ");
                    Checks.checkNotNull(format2);
                    header.append(EnumSupport.escapeHtml(format2));
                    header.append(" · ");
                    // Count of trips after filtering, followed by a localized suffix.
                    header.append(trim.size());
                    header.append(' ');
                    String string2 = dashboard.getString(R.string.trip_report_trip_count_suffix);
                    Checks.checkNotNullExpression(string2, "getString(...)");
                    header.append(EnumSupport.escapeHtml(string2));
                    header.append("</div>\n            ");
                    // trimIndent drops the blank first line and the common leading indentation of
                    // the literal.
                    sb.append(StringUtils.trimIndent(header.toString()));
                    if (trim.isEmpty()) {
                        String string3 = dashboard.getString(R.string.trip_log_export_empty);
                        Checks.checkNotNullExpression(string3, "getString(...)");
                        sb.append("<p>" + EnumSupport.escapeHtml(string3) + "</p>");
                    } else {
                        Iterator it4 = trim.iterator();
                        // Totals over the filtered trips: distance in km and duration in
                        // milliseconds.
                        double d = 0.0d;
                        while (it4.hasNext()) {
                            d += ((TripRecord) it4.next()).distanceKm;
                        }
                        Iterator it5 = trim.iterator();
                        long j = 0;
                        while (it5.hasNext()) {
                            j += ((TripRecord) it5.next()).durationMs;
                        }
                        Iterator it6 = trim.iterator();
                        Integer maxSpeed;
                        // Largest maxSpeedKmh found with compareTo, starting from the first trip;
                        // the list is non-empty here because of the earlier return, so the null
                        // branch and the 0 fallback are not taken.
                        if (it6.hasNext()) {
                            maxSpeed = ((TripRecord) it6.next()).maxSpeedKmh;
                            while (it6.hasNext()) {
                                Integer i5 = ((TripRecord) it6.next()).maxSpeedKmh;
                                if (maxSpeed.compareTo(i5) < 0) {
                                    maxSpeed = i5;
                                }
                            }
                        } else {
                            maxSpeed = null;
                        }
                        int i4 = maxSpeed != null ? maxSpeed.intValue() : 0;
                        ArrayList arrayList4 = new ArrayList();
                        Iterator it7 = trim.iterator();
                        while (it7.hasNext()) {
                            // Trips without a coolant reading are left out, so the summary maximum
                            // covers only trips that have one; if none do, str keeps the dash
                            // placeholder.
                            Integer num = ((TripRecord) it7.next()).maxCoolantCelsius;
                            if (num != null) {
                                arrayList4.add(num);
                            }
                        }
                        Iterator it8 = arrayList4.iterator();
                        Object next4 = !it8.hasNext() ? null : it8.next();
                        if (next4 != null) {
                            Comparable comparable = (Comparable) next4;
                            while (it8.hasNext()) {
                                Comparable comparable2 = (Comparable) it8.next();
                                if (comparable.compareTo(comparable2) < 0) {
                                    comparable = comparable2;
                                }
                            }
                            next4 = comparable;
                        }
                        Integer num2 = (Integer) next4;
                        String str = "—";
                        Iterator it9 = trim.iterator();
                        int i6 = 0;
                        // Total number of events across all filtered trips.
                        while (it9.hasNext()) {
                            i6 += ((TripRecord) it9.next()).events.size();
                        }
                        String formatTemperatureAnswer = num2 != null ? MathUtils.formatTemperatureAnswer(dashboard, num2.intValue()) : null;
                        if (formatTemperatureAnswer != null) {
                            str = formatTemperatureAnswer;
                        }
                        String string4 = dashboard.getString(R.string.trip_report_summary_title);
                        Checks.checkNotNullExpression(string4, "getString(...)");
                        String escapeHtml = EnumSupport.escapeHtml(string4);
                        // The placeholders receive total duration, total distance narrowed to
                        // float, top speed, top coolant text and event count, in that order; the
                        // formatted line is escaped before insertion.
                        String string5 = dashboard.getString(R.string.trip_report_summary_line, IndexMessages.formatDuration(dashboard, j), IndexMessages.formatDistance(dashboard, (float) d), MathUtils.formatSpeedAnswer(dashboard, i4), str, String.valueOf(i6));
                        Checks.checkNotNullExpression(string5, "getString(...)");
                        sb.append(StringUtils.trimIndent("\n            <div class=\"summary\">\n              <strong>" + escapeHtml + "</strong><br/>\n              " + EnumSupport.escapeHtml(string5) + "\n            </div>\n        "));
                        Iterator it10 = trim.iterator();
                        int i7 = 0;
                        while (it10.hasNext()) {
                            Object next5 = it10.next();
                            int i8 = i7 + 1;
                            // A negative index means the counter wrapped past Integer.MAX_VALUE,
                            // which aborts the loop.
                            if (i7 < 0) {
                                ListUtilsKt.throwIndexOverflow();
                                throw null;
                            }
                            // With 3 trips the first in the list is numbered 3 and the last 1.
                            TripRecord tripRecord = (TripRecord) next5;
                            // Trips are numbered in reverse list order
                            int size = trim.size() - i7;
                            // Each trip's start and end use short date with short time.
                            java.text.DateFormat dateTimeInstance = java.text.DateFormat.getDateTimeInstance(3, 3);
                            String format3 = dateTimeInstance.format(new Date(tripRecord.startedAtMs));
                            String format4 = dateTimeInstance.format(new Date(tripRecord.endedAtMs));
                            Integer num3 = tripRecord.maxCoolantCelsius;
                            // A trip without a coolant reading shows a dash.
                            String formatTemperatureAnswer2 = num3 != null ? MathUtils.formatTemperatureAnswer(dashboard, num3.intValue()) : null;
                            if (formatTemperatureAnswer2 == null) {
                                formatTemperatureAnswer2 = "—";
                            }
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("<div class=\"trip\">");
                            String string6 = dashboard.getString(R.string.trip_report_trip_heading, Integer.valueOf(size), format3);
                            Checks.checkNotNullExpression(string6, "getString(...)");
                            sb2.append("<h2>" + EnumSupport.escapeHtml(string6) + "</h2>");
                            sb2.append("<table class=\"stats\">");
                            String string7 = dashboard.getString(R.string.trip_report_start);
                            Checks.checkNotNullExpression(string7, "getString(...)");
                            Checks.checkNotNull(format3);
                            // buildTableRow pairs a label with its value as one row of the stats
                            // table.
                            sb2.append(EnumSupport.buildTableRow(string7, format3));
                            String string8 = dashboard.getString(R.string.trip_report_end);
                            Checks.checkNotNullExpression(string8, "getString(...)");
                            Checks.checkNotNull(format4);
                            sb2.append(EnumSupport.buildTableRow(string8, format4));
                            String string9 = dashboard.getString(R.string.trip_report_duration);
                            Checks.checkNotNullExpression(string9, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string9, IndexMessages.formatDuration(dashboard, tripRecord.durationMs)));
                            String string10 = dashboard.getString(R.string.trip_report_engine_time);
                            Checks.checkNotNullExpression(string10, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string10, IndexMessages.formatDuration(dashboard, tripRecord.engineRunningMs)));
                            String string11 = dashboard.getString(R.string.trip_report_distance);
                            Checks.checkNotNullExpression(string11, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string11, IndexMessages.formatDistance(dashboard, tripRecord.distanceKm)));
                            String string12 = dashboard.getString(R.string.trip_report_max_speed);
                            Checks.checkNotNullExpression(string12, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string12, MathUtils.formatSpeedAnswer(dashboard, tripRecord.maxSpeedKmh)));
                            String string13 = dashboard.getString(R.string.trip_report_max_coolant);
                            Checks.checkNotNullExpression(string13, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string13, formatTemperatureAnswer2));
                            String string14 = dashboard.getString(R.string.trip_report_max_rpm);
                            Checks.checkNotNullExpression(string14, "getString(...)");
                            // RPM values are written as plain numbers with no unit formatting.
                            sb2.append(EnumSupport.buildTableRow(string14, String.valueOf(tripRecord.maxRpm)));
                            String string15 = dashboard.getString(R.string.trip_report_avg_rpm);
                            Checks.checkNotNullExpression(string15, "getString(...)");
                            sb2.append(EnumSupport.buildTableRow(string15, String.valueOf(tripRecord.avgRpm)));
                            sb2.append("</table>");
                            List list = tripRecord.events;
                            // The events block is added only when the trip has events.
                            if (!list.isEmpty()) {
                                String string16 = dashboard.getString(R.string.trip_report_events_title);
                                Checks.checkNotNullExpression(string16, "getString(...)");
                                sb2.append("<div class=\"events\"><h3>" + EnumSupport.escapeHtml(string16) + "</h3>");
                                java.text.DateFormat timeInstance = java.text.DateFormat.getTimeInstance(3);
                                Iterator it11 = list.iterator();
                                while (it11.hasNext()) {
                                    TripEvent tripEvent = (TripEvent) it11.next();
                                    // Only a level equal to "critical" gets the critical class;
                                    // every other level, including an unknown one, is styled as a
                                    // warning. The message is escaped and the time uses the short
                                    // time format.
                                    sb2.append("<div class=\"event\"><time>" + timeInstance.format(new Date(tripEvent.atMs)) + "</time> <span class=\"" + (tripEvent.level.equals("critical") ? "lvl-critical" : "lvl-warning") + "\">" + EnumSupport.escapeHtml(tripEvent.message) + "</span></div>");
                                }
                                sb2.append("</div>");
                            }
                            sb2.append("</div>");
                            String sb3 = sb2.toString();
                            Checks.checkNotNullExpression(sb3, "toString(...)");
                            sb.append(sb3);
                            i7 = i8;
                        }
                    }
                    sb.append("</body></html>");
                    String sb4 = sb.toString();
                    Checks.checkNotNullExpression(sb4, "toString(...)");
                    // The written file is paired with its MIME type so the shared code below can
                    // set the intent type for either format.
                    Alerts.writeFileText(file2, sb4);
                    exportFile = new ValuePair(file2, "text/html");
                } else if (ordinal2 != 0) {
                    throw new UnknownModeException();
                } else {
                    File file3 = new File(file, "aman_trips_" + lowerCase + ".csv");
                    // Thirteen column names, in the same order as the values each row joins below.
                    String joinToString = ListUtils.joinToString(ListUtilsKt.listOf((Object[]) new String[]{"started_at_ms", "ended_at_ms", "start_time", "end_time", "duration_min", "engine_running_min", "distance_km", "max_speed_kmh", "max_rpm", "avg_rpm", "max_coolant_c", "alert_count", "alerts"}), ",", null, null, null, 62);
                    ArrayList arrayList5 = new ArrayList(ListUtils.collectionSizeOrDefault(trim));
                    Iterator it12 = trim.iterator();
                    while (it12.hasNext()) {
                        TripRecord tripRecord2 = (TripRecord) it12.next();
                        // Milliseconds to minutes, later printed with one decimal: 150000 ms gives
                        // 2.5.
                        double d2 = tripRecord2.durationMs / 60000.0d;
                        double d3 = tripRecord2.engineRunningMs / 60000.0d;
                        // The trip's events are joined by " | " into a single alerts cell.
                        String joinToString2 = ListUtils.joinToString(tripRecord2.events, " | ", null, null, new LimitedBuffer(25), 30);
                        Long valueOf = Long.valueOf(tripRecord2.startedAtMs);
                        Long valueOf2 = Long.valueOf(tripRecord2.endedAtMs);
                        String formatTimestamp = Checks.formatTimestamp(tripRecord2.startedAtMs);
                        String formatTimestamp2 = Checks.formatTimestamp(tripRecord2.endedAtMs);
                        // Locale.ROOT keeps a dot as the decimal separator, so a comma locale
                        // cannot split a number across two CSV columns; distance keeps two
                        // decimals, e.g. 3.1 becomes 3.10.
                        String format5 = String.format(Locale.ROOT, "%.1f", d2);
                        String format6 = String.format(Locale.ROOT, "%.1f", d3);
                        String format7 = String.format(Locale.ROOT, "%.2f", tripRecord2.distanceKm);
                        Integer valueOf3 = tripRecord2.maxSpeedKmh;
                        Integer valueOf4 = tripRecord2.maxRpm;
                        Integer valueOf5 = tripRecord2.avgRpm;
                        Integer num4 = tripRecord2.maxCoolantCelsius;
                        String coolant;
                        // A missing coolant reading becomes an empty cell so the row keeps its
                        // column count.
                        if (num4 == null || (coolant = num4.toString()) == null) {
                            coolant = "";
                        }
                        // Only the alerts cell is quoted; its double quotes are swapped for single
                        // quotes so the quoting stays balanced and commas inside alerts remain in
                        // one column.
                        arrayList5.add(ListUtils.joinToString(ListUtilsKt.listOf((Object[]) new Object[]{valueOf, valueOf2, formatTimestamp, formatTimestamp2, format5, format6, format7, valueOf3, valueOf4, valueOf5, coolant, Integer.valueOf(tripRecord2.events.size()), "\"" + StringUtils.replace(joinToString2, "\"", "'") + "\""}), ",", null, null, null, 62));
                    }
                    // The header comes first, then one line per trip, joined by newlines with no
                    // trailing newline.
                    Alerts.writeFileText(file3, ListUtils.joinToString(ListUtils.plus(Lists.of(joinToString), arrayList5), "\n", null, null, null, 62));
                    exportFile = new ValuePair(file3, "text/csv");
                }
                File component1 = (File) exportFile.first;
                String component2 = (String) exportFile.second;
                // The authority is the package name plus .fileprovider; FileProvider throws
                // IllegalArgumentException if its configured paths do not cover the cache exports
                // directory.
                Uri uriForFile = FileProvider.getUriForFile(dashboard, dashboard.getPackageName() + ".fileprovider", component1);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(component2);
                intent.putExtra("android.intent.extra.STREAM", uriForFile);
                // The same ordinal mapping again, this time for the share subject.
                int ordinal4 = period.ordinal();
                if (ordinal4 == 0) {
                    periodName = dashboard.getString(R.string.trip_report_period_today);
                    Checks.checkNotNullExpression(periodName, "getString(...)");
                } else if (ordinal4 == 1) {
                    periodName = dashboard.getString(R.string.trip_report_period_week);
                    Checks.checkNotNullExpression(periodName, "getString(...)");
                } else if (ordinal4 == 2) {
                    periodName = dashboard.getString(R.string.trip_report_period_month);
                    Checks.checkNotNullExpression(periodName, "getString(...)");
                } else if (ordinal4 == 3) {
                    periodName = dashboard.getString(R.string.trip_report_period_all);
                    Checks.checkNotNullExpression(periodName, "getString(...)");
                } else {
                    throw new UnknownModeException();
                }
                intent.putExtra("android.intent.extra.SUBJECT", dashboard.getString(R.string.trip_report_share_subject, periodName));
                // The receiving app may open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent createChooser = Intent.createChooser(intent, dashboard.getString(R.string.trip_log_export));
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dashboard.startActivity(createChooser);
                return;
            case 1:
                // The clicked index selects from the list; an index past its end throws
                // IndexOutOfBoundsException.
                Object obj = ((List) this.argument).get(i);
                Transformer itemHandler = (Transformer) this.target;
                itemHandler.transform(obj);
                return;
            case 2:
                ServiceLogActivity serviceLogActivity = (ServiceLogActivity) this.target;
                String key = (String) this.argument;
                Checks.checkParameterNotNull(serviceLogActivity, "context");
                // Read, filter and save happen under one lock, so an update made by other code
                // holding the same lock cannot be lost between the read and the save.
                synchronized (Checks.recordsLock) {
                    String recordsJson = serviceLogActivity.getApplicationContext().getSharedPreferences("service_log_store", 0).getString("records_json", null);
                    Iterable records = recordsJson == null ? EmptyList.INSTANCE : Checks.parseServiceRecords(recordsJson);
                    ArrayList remaining = new ArrayList();
                    for (Object record : records) {
                        // Every record with the matching id is dropped; if none match, the
                        // unchanged list is still saved.
                        if (!((ServiceRecord) record).id.equals(key)) {
                            remaining.add(record);
                        }
                    }
                    Checks.saveServiceRecords(serviceLogActivity, remaining);
                }
                // Reloaded after the lock is released so the activity shows the saved list.
                serviceLogActivity.reloadRecords();
                Toast.makeText(serviceLogActivity, R.string.service_log_deleted, 0).show();
                return;
            default:
                VehicleProfileActivity vehicleProfileActivity = (VehicleProfileActivity) this.target;
                DialogProfileRequestBinding dialogProfileRequestBinding = (DialogProfileRequestBinding) this.argument;
                Editable text = dialogProfileRequestBinding.inputBrand.getText();
                String brandText;
                // Missing text becomes an empty string, and surrounding whitespace is trimmed
                // before validation.
                String brand = (text == null || (brandText = text.toString()) == null) ? null : StringUtils.trim(brandText).toString();
                if (brand == null) {
                    brand = "";
                }
                Editable text2 = dialogProfileRequestBinding.inputModel.getText();
                String modelText;
                String model = (text2 == null || (modelText = text2.toString()) == null) ? null : StringUtils.trim(modelText).toString();
                if (model == null) {
                    model = "";
                }
                // Brand needs at least two characters and model at least one after trimming, e.g.
                // brand "A" fails while brand "AB" with model "X" passes.
                if (brand.length() < 2 || model.length() == 0) {
                    Toast.makeText(vehicleProfileActivity, R.string.profile_request_validation, 1).show();
                    return;
                }
                // The VIN is optional; only a stored value that is at least three characters after
                // trimming and uppercasing yields a prefix.
                SharedPreferences sharedPreferences = vehicleProfileActivity.getSharedPreferences("vehicle_profile_prefs", 0);
                String vin = sharedPreferences.getString("vin", null);
                String vinPrefix = null;
                if (vin != null) {
                    String trimmedVin = StringUtils.trim(vin).toString();
                    if (trimmedVin != null) {
                        String upperVin = trimmedVin.toUpperCase(Locale.ROOT);
                        Checks.checkNotNullExpression(upperVin, "toUpperCase(...)");
                        // The prefix is the first three uppercase characters, e.g. " abc12"
                        // becomes "ABC"; shorter values leave it null.
                        if (upperVin.length() >= 3) {
                            vinPrefix = StringUtils.take(3, upperVin);
                        }
                    }
                }
                String deviceIdHash = AppHelpers.getDeviceIdHash((Context) vehicleProfileActivity);
                // The request runs on a named background thread so the click handler returns at
                // once; both the raw stored VIN and the prefix are handed to the task.
                new Thread(new ProfileRequestTask(vehicleProfileActivity, deviceIdHash, brand, model, dialogProfileRequestBinding, vinPrefix, vin), "ProfileRequest").start();
                return;
        }
    }
}
