/*
 * Handles taps on the diagnostics screen, each instance carrying a fixed action code that picks
 * one branch of onClick. Reading and clearing trouble codes first check the connection state, then
 * either ask the foreground service to read or open a confirmation dialog; without a connection
 * they only show a toast. The two export branches build the same text report from the latest
 * reading, current codes, supported PIDs and descriptions, then either render it into a paged PDF
 * in the cache and share that file, or share it as text inside a formatted prompt. The last two
 * branches switch live-reading PIDs on or off in preferences and ask the activity to refresh its
 * list.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.veltaria.app.DiagnosticsActivity;
import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DiagnosticsClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0 closes, 1 reads codes, 2 lists stored codes, 3 clears, 4
     * exports a PDF, 5 shares text, 6 enables supported PIDs, and any other value disables the
     * PIDs that LivePidPrefs.isSupported rejects.
     */
    public final int action;

    /**
     * Used as the Context for intents, toasts, dialogs and preferences, and as the target of the
     * pending flag and list refreshes.
     */
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener(DiagnosticsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (action) {
                case 0:
                    int closeFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    this.activity.finish();
                    break;
                case 1:
                    int readFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity = this.activity;
                    // A read needs a connection or live session; otherwise a long toast (duration
                    // 1) asks the user to connect and no service request is sent.
                    if (DiagnosticsActivity.isConnectedOrLive()) {
                        // Marks a read as pending on the activity before the service request goes
                        // out; the short toast below is the only immediate feedback.
                        activity.setPending(true);
                        Context ctx = activity;
                        Intent readIntent = new Intent(ctx, Elm327ForegroundService.class);
                        readIntent.setAction("com.veltaria.app.obd.ACTION_READ_DTC");
                        ctx.startService(readIntent);
                        Toast.makeText(activity, R.string.dtc_reading, 0).show();
                    } else {
                        Toast.makeText(activity, R.string.dtc_connect_first, 1).show();
                    }

                    break;
                case 2:
                    int listFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    // Reads the codes kept in settings without a connection check, so this branch
                    // also works while disconnected.
                    List<String> dtcs = AppSettings.storedDtcs();
                    List<String> list = dtcs;
                    this.activity.showDtcDialog(list);
                    break;
                case 3:
                    int clearFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity2 = this.activity;
                    // Nothing is cleared here: the clear runs only through ConfirmClickListener
                    // (code 2) when the positive button is pressed, and the null negative listener
                    // just dismisses the dialog.
                    if (DiagnosticsActivity.isConnectedOrLive()) {
                        DiagnosticsActivity dlgCtx = activity2;
                        AlertDialogBuilder builder = new AlertDialogBuilder(dlgCtx);
                        builder.setTitle(R.string.dtc_clear_confirm_title);
                        builder.setMessage(R.string.dtc_clear_confirm_message);
                        builder.setPositiveButton(R.string.diagnostics_clear_codes,
                                new ConfirmClickListener(2, dlgCtx));
                        builder.setNegativeButton(R.string.action_cancel, null);
                        builder.show();
                    } else {
                        Toast.makeText(activity2, R.string.dtc_connect_first, 1).show();
                    }

                    break;
                case 4:
                    int exportFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity3 = this.activity;
                    Context ctx2 = activity3;

                    // Case 5 gathers the same four inputs, so the PDF and the text share carry the
                    // same report content.
                    ObdSnapshot snapshot = AppSettings.latestReading();
                    List<DtcRecord> stored = AppRegistry.currentDtcs();
                    Set<String> supported = AppSettings.supportedPids();
                    Map<String, PidValue> descriptions = AppSettings.dtcDescriptions();
                    Set<String> set = supported;
                    String report = app.core.ObdUtilKt.buildDiagnosticsReport(ctx2, snapshot, stored, set,
                            descriptions);

                    // The file name is fixed, so each export overwrites the previous one; mkdirs
                    // does nothing when the directory already exists.
                    File cacheDir = new File(ctx2.getCacheDir(), "exports");
                    File file = new File(cacheDir, "aman_diagnostics.pdf");
                    cacheDir.mkdirs();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextSize(12.0f);
                    float lineHeight = 16.0f;
                    float margin = 40.0f;
                    // Usable height is 842 minus two 40-point margins = 762, and 762 / 16 =
                    // 47.625, truncated to 47 lines per page.
                    int linesPerPage = (int) ((842 - (2 * 40.0f)) / 16.0f);
                    List<String> segments = StringUtils.split(report, new String[] { "\n" });
                    PdfDocument document = new PdfDocument();
                    int index = 0;
                    int pageNumber = 1;

                    // Each outer pass opens a page of 595 by 842 points and fills up to
                    // linesPerPage lines, so a 100-line report gives pages of 47, 47 and 6 lines;
                    // an empty segment list adds no page.
                    while (index < segments.size()) {
                        android.graphics.pdf.PdfDocument.PageInfo.Builder pageInfoBuilder = new android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, pageNumber);
                        PdfDocument.Page page = document.startPage(pageInfoBuilder.create());
                        // The first baseline sits at 56 and the 47th at 56 + 46 * 16 = 792, above
                        // the 802 bottom margin.
                        float y = margin + lineHeight;
                        int line = 0;

                        while (index < segments.size() && line < linesPerPage) {
                            // Lines are drawn as they are, with no wrapping, so text wider than
                            // the page is cut off at the right edge.
                            page.getCanvas().drawText(segments.get(index), margin, y, paint);
                            y += lineHeight;
                            index++;
                            line++;
                        }

                        document.finishPage(page);
                        pageNumber++;
                    }

                    // document.close sits in the finally block, so the PdfDocument is closed even
                    // when creating or writing the file fails.
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            document.writeTo(outputStream);
                        } catch (Throwable tmp) {
                            try {
                                throw tmp;
                            } finally {
                                // On failure the stream is closed with the original error passed
                                // along, and that error is rethrown; on success it is closed with
                                // null below.
                                AppUtils.closeWithException(outputStream, tmp);
                            }
                        }
                        AppUtils.closeWithException(outputStream, null);
                    } finally {
                        document.close();
                    }
                    // FileProvider.getUriForFile throws IllegalArgumentException unless this
                    // authority names a provider configured to cover the cache exports path.
                    String authority = ctx2.getPackageName() + ".fileprovider";
                    Uri fileUri = FileProvider.getUriForFile(ctx2, authority, file);

                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
                    shareIntent.putExtra("android.intent.extra.SUBJECT",
                            ctx2.getString(R.string.diagnostics_report_title));
                    // The receiving app may read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(shareIntent,
                            (CharSequence) ctx2.getString(R.string.diagnostics_export_pdf));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx2.startActivity(chooser);
                    break;
                case 5:
                    int shareFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity4 = this.activity;
                    Context ctx3 = activity4;

                    ObdSnapshot snapshot2 = AppSettings.latestReading();
                    List<DtcRecord> stored2 = AppRegistry.currentDtcs();
                    Set<String> supported2 = AppSettings.supportedPids();
                    Map<String, PidValue> descriptions2 = AppSettings.dtcDescriptions();
                    Set<String> set2 = supported2;
                    String reportText = app.core.ObdUtilKt.buildDiagnosticsReport(ctx3, snapshot2, stored2, set2, descriptions2);
                    ObdUtils.checkParameterNotNull(reportText, "report");

                    Object[] formatArgs = new Object[] { reportText };
                    // The whole report is the single format argument of the prompt resource, so
                    // the shared text is the prompt with the report placed inside.
                    String promptText = ctx3.getString(R.string.diagnostics_gemini_prompt, formatArgs);
                    ObdUtils.checkNotNullExpression(promptText, "getString(...)");

                    // Only plain text is sent here, so unlike the PDF branch no content URI or
                    // read-permission grant is needed.
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("android.intent.extra.TEXT", promptText);
                    Intent chooserIntent = Intent.createChooser(sendIntent,
                            (CharSequence) ctx3.getString(R.string.diagnostics_share_gemini));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx3.startActivity(chooserIntent);
                    break;
                case 6:
                    int enableFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity5 = this.activity;
                    Context ctx4 = activity5;

                    Set<String> supported3 = AppSettings.supportedPids();
                    // Enables each PID the adapter reported as supported in the live-reading
                    // preferences, then refreshes the list so it shows the change.
                    LivePidPrefs.markSupported(ctx4, supported3);
                    Toast.makeText(ctx4, R.string.live_reading_enable_all_done, 0).show();
                    activity5.refreshPidList();
                    break;
                default:
                    int disableFlag = DiagnosticsActivity.DEFAULT_FLAG;

                    DiagnosticsActivity activity6 = this.activity;
                    Context ctx5 = activity6;

                    Set<String> always = LivePidPrefs.alwaysSupportedPids;
                    Set<String> supported4 = AppSettings.supportedPids();
                    ObdUtils.checkParameterNotNull(supported4, "supported");
                    // Writes go to the live_reading_prefs store under keys of pid_ plus the
                    // upper-cased PID, batched in one editor and applied once after the loop.
                    SharedPreferences prefs = ctx5.getSharedPreferences("live_reading_prefs", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    Iterator pidIterator = supported4.iterator();
                    while (pidIterator.hasNext()) {
                        Object item = pidIterator.next();
                        String pid = (String) item;
                        // Only PIDs that isSupported rejects are switched off; with supported
                        // {"0c", "0d"} and only "0d" accepted, just pid_0C=false is written.
                        if (!LivePidPrefs.isSupported(ctx5, pid)) {
                            String upperPid = pid.toUpperCase(Locale.ROOT);
                            ObdUtils.checkNotNullExpression(upperPid, "toUpperCase(...)");
                            editor.putBoolean("pid_" + upperPid, false);
                        }
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so refreshPidList already sees the new values.
                    editor.apply();
                    Toast.makeText(ctx5, R.string.live_reading_disable_optional_done, 0).show();
                    activity6.refreshPidList();
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones from the PDF export, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
