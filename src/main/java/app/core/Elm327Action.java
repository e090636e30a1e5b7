/*
 * Runs one of several actions chosen by an integer kind through the SpeechCallback invoke method.
 * Kinds 0, 2, 3 and 4 set the shared foreground-service state to CONNECTING, kind 1 returns the
 * result of BleGattCallback.ignoreServices, kind 5 builds the onboarding page list, and any other
 * kind does nothing and returns the unit object. Both constructors keep only the kind and do not
 * store the owner handle.
 */
package app.core;

import com.veltaria.app.OnboardingActivity;
import com.veltaria.app.R;
import com.veltaria.app.obd.BleGattCallback;
import com.veltaria.app.obd.Elm327ForegroundService;

public final class Elm327Action implements SpeechCallback {
   public final int kind;

   public Elm327Action(int kind) {
      this.kind = kind;
   }

   public Elm327Action(ObdHandle owner, int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            Elm327ForegroundService service = Elm327ForegroundService.instance;
            Elm327ForegroundService.state = ConnectionState2.CONNECTING;
            return UnitObject.INSTANCE;

         case 1:
            return BleGattCallback.ignoreServices();

         case 2:
            service = Elm327ForegroundService.instance;
            Elm327ForegroundService.state = ConnectionState2.CONNECTING;
            return UnitObject.INSTANCE;

         case 3:
            service = Elm327ForegroundService.instance;
            Elm327ForegroundService.state = ConnectionState2.CONNECTING;
            return UnitObject.INSTANCE;

         case 4:
            service = Elm327ForegroundService.instance;
            Elm327ForegroundService.state = ConnectionState2.CONNECTING;
            return UnitObject.INSTANCE;

         case 5:
            int i = OnboardingActivity.INITIAL_PAGE;
            // The four pages come in the order welcome, connect, features, setup. Only the welcome
            // page carries a tagline resource; the other three pass null, so the page adapter
            // hides their tagline view.
            return ListUtilsKt.listOf(new OnboardingPage[] {new OnboardingPage("🚗", R.string.onboarding_page_welcome_title, R.string.onboarding_page_welcome_body, R.string.app_tagline), new OnboardingPage("🔌", R.string.onboarding_page_connect_title, R.string.onboarding_page_connect_body, null), new OnboardingPage("📊", R.string.onboarding_page_features_title, R.string.onboarding_page_features_body, null), new OnboardingPage("⚙️", R.string.onboarding_page_setup_title, R.string.onboarding_page_setup_body, null)});

         default:
            return UnitObject.INSTANCE;
      }
   }
}
