/*
 * Launches one activity under Robolectric on a fixed screen size and reports what it shows. start
 * picks the launcher activity from the package manager, or the name given in start.activity.
 * launch follows an activity that finishes during onCreate to the one it started. collect walks
 * the shown view tree and prints each non-empty text on its own line. When
 * robolectric.graphicsMode is NATIVE, start also lays out the decor view at the display size and
 * saves a PNG under target/start.
 */
package com.veltaria.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches the manifest's launcher activity, or -Dstart.activity, as a
 * new user would, prints the texts shown on its screen and writes target/start/NAME.png where
 * native graphics loads (run by the start script, not by the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // An empty value means no override, so the launcher activity is used.
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // get(0) takes the first launcher match; if nothing matches, the list is empty and
            // this throws.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(app, info.activityInfo.name);
        } else {
            // Example: ".Home" and "Home" both become com.veltaria.app.Home, while a dotted name
            // without a leading dot, such as com.other.Home, is used as it stands.
            intent = new Intent().setClassName(app, name.startsWith(".") || !name.contains(".") ? "com.veltaria.app." + name.replaceFirst("^\\.", "") : name);
        }
        Activity activity = launch(intent);
        // Idling the main looper runs the posted work, so the screen has settled before it is
        // read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== started " + activity.getClass().getName());
        // getNextStartedActivity returns null when the activity started nothing.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("== it started " + next.getComponent().getClassName() + " " + next.getExtras());
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.print(texts);
        File out = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        // A bitmap is drawn only in NATIVE mode; otherwise just a message is printed.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The screen's own size (the qualifiers above), so the picture is laid out as the device shows it.
            int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
            // EXACTLY specs force the root to the full display size before layout and drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                // For PNG, which is lossless, the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("== screenshot " + out.getAbsolutePath());
        } else {
            System.out.println("== no screenshot: native graphics is not loaded on this machine");
        }
    }

    /** Creates the activity; one that finishes in onCreate (a setup gate) hands over to the one it started. */
    static Activity launch(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        // An activity that stays open is taken on to visible; only one that finished during create
        // is forwarded.
        if (!controller.get().isFinishing()) return controller.start().postCreate(null).resume().visible().get();
        // next is the intent the finishing activity started; if it started none, this is null and
        // the next line throws.
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        System.out.println("== " + intent.getComponent().getClassName() + " forwarded to " + next.getComponent().getClassName());
        // The recursion follows a chain of such gates until one activity stays open.
        return launch(next);
    }

    static void collect(View view, StringBuilder out) {
        // isShown is false for a view that is hidden or that has a hidden ancestor, so whole
        // hidden subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Newlines become spaces, so each text prints as one indented line.
            if (text != null && text.length() > 0) out.append("  ").append(text.toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
