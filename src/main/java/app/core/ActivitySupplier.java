/*
 * Runs one of five small actions chosen by an integer kind and returns its value through the
 * SpeechCallback invoke method, casting the stored host to a different activity class for each
 * kind. Kind 0 reports whether pro access is active, 1 starts auto-connection on the main
 * activity, 2 returns the screen density, 3 reads a setup-wizard intent extra, and any other kind
 * finishes the voice activity. Kind and owner must be paired correctly, since a host of the wrong
 * class fails with a ClassCastException at the cast.
 */
package app.core;

import android.app.Activity;

import com.veltaria.app.DisplaySettingsActivity;
import com.veltaria.app.MainActivity;
import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.maintenance.OilMaintenanceActivity;
import com.veltaria.app.voice.PipaVoiceActivity;

public final class ActivitySupplier implements SpeechCallback {
   public final ActivityHost owner;
   /**
    * Selects the branch in invoke, and with it the activity class the owner is cast to.
    */
   public final int kind;

   public ActivitySupplier(ActivityHost owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            {
               DisplaySettingsActivity ctx = (DisplaySettingsActivity)this.owner;
               int i = DisplaySettingsActivity.NONE;
               ObdUtils.checkParameterNotNull(ctx, "context");
               Boolean active = false;

               // Without a pro unlock the result stays false; with one, the in-memory cache is
               // used first, and the shared preferences copy is read only while that cache holds
               // no state.
               if (ObdUtilKt.isProUnlocked(ctx)) {
                  DeviceStatus access = ProAccessCache.accessState;
                  active = (access != null) ? access.accessActive : ctx.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
               }

               return active;
            }

         case 1:
            int i = MainActivity.ZERO_VALUE;

            ((MainActivity)this.owner).getClass();
            ObdUtils.autoConnectOnLaunch((MainActivity)this.owner);
            return UnitObject.INSTANCE;

         case 2:
            i = OilMaintenanceActivity.STABILITY_FLAGS;

            float density = ((OilMaintenanceActivity)this.owner).getResources().getDisplayMetrics().density;
            return density;

         case 3:
            i = PermissionsActivity.NO_FLAGS;
            // An intent without the extra gives false.
            return ((PermissionsActivity)this.owner).getIntent().getBooleanExtra("setup_wizard", false);

         default:
            i = PipaVoiceActivity.DEFAULT_MODE;

            Activity a = (PipaVoiceActivity)this.owner;
            // Calling finish only when the activity is not already finishing avoids a second
            // finish request.
            if (!a.isFinishing())
               a.finish();

            return UnitObject.INSTANCE;
      }
   }
}
