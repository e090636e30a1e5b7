package app.core;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedObserver extends ActivityLifecycleAdapter {
   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      Checks.checkParameterNotNull(activity, "activity");
      int fragmentFlags = FragmentConstants.flags;
      // Runs for every created activity; the saved-state bundle is not used.
      LifecycleReporter.attach(activity);
   }
}
