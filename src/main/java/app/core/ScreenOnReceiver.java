/*
 * Reacts only to SCREEN_ON broadcasts that come with a non-null context, and passes them to
 * ObdUtils.wakeAppOnCarConnect.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Ловит SCREEN_ON и передаёт событие в [ObdUtils]. */
public final class ScreenOnReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // A null intent gives a null action, which goes into the same comparison.
    if (!ObdUtils.equalsNullSafe((intent != null) ? intent.getAction() : null, "android.intent.action.SCREEN_ON")) {
      return;
    }

    if (context == null) {
      return;
    }

    // "SCREEN_ON" is passed as the trigger label.
    ObdUtils.wakeAppOnCarConnect(context, "SCREEN_ON");
  }
}
