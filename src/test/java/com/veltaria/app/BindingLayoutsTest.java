/*
 * Inflates every generated view-binding class found in the compiled databinding folder under the
 * app theme, so a layout whose views no longer match its binding fails here.
 */
package com.veltaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /** Every view binding's layout inflates with the views, types and root its bind() expects. */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        List<String> names = new ArrayList<>();
        // The path is relative to the working directory and lists compiled class files, so it
        // depends on where the build puts its output.
        for (String f : new File("target/classes/com/veltaria/app/databinding").list()) {
            // Drops the six-character ".class" suffix, e.g. "FooBinding.class" becomes
            // "FooBinding".
            if (f.endsWith("Binding.class")) names.add(f.substring(0, f.length() - 6));
        }
        // A fixed count makes an added or lost binding class fail the test instead of being
        // skipped silently.
        assertEquals(41, names.size());
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Veltaria);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String name : names) {
            Method inflate = Class.forName("com.veltaria.app.databinding." + name)
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            // The static inflate gets a FrameLayout parent for layout params and false so the view
            // is not attached; a null result names the binding.
            assertNotNull(name, inflate.invoke(null, inflater, new FrameLayout(context), false));
        }
    }
}
