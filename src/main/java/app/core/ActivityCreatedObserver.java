/*
 * When an activity is created, rejects a null activity and then has ReportFragment attach itself
 * to that activity if needed.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.ReportFragment;

public final class ActivityCreatedObserver extends ActivityLifecycleAdapter {
   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      Checks.checkParameterNotNull(activity, "activity");
      ReportFragment.injectIfNeededIn(activity);
   }
}
