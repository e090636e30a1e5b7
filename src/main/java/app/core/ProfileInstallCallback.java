/*
 * Wraps one target object whose type depends on the constructor: a given delegate, a fresh Object,
 * or a ViewModelProvider built from a store and factory. Each callback casts target to the type it
 * needs, so onEvent works only with a ProfileInstallReceiver, onInstallSkipped with a
 * CollectionItem, getViewModel with a ViewModelProvider and onSwipeDismiss with a
 * SwipeDismissBehavior; any other target makes the cast throw ClassCastException.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds a single target object and serves several callback roles on it, depending on the
 * constructor used.
 */
public final class ProfileInstallCallback
    implements SwipeDismissListener, InstallSkippedCallback, MessageSink {

  public static ProfileInstallCallback instance;

  public Object target;

  public ProfileInstallCallback(Object delegate) {
    target = delegate;
  }

  public ProfileInstallCallback() {
    target = new Object();
    new Handler(Looper.getMainLooper(), new MainLooperCallback(this));
  }

  public ProfileInstallCallback(ViewModelStore store, ViewModelProvider.Factory factory) {
    // The two-argument form supplies CreationExtras.Empty.INSTANCE as the default extras.
    this(store, factory, CreationExtras.Empty.INSTANCE);
  }

  public ProfileInstallCallback(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras defaultCreationExtras) {
    ViewModelProvider provider = new ViewModelProvider(store, factory, defaultCreationExtras);
    target = provider;
  }

  @Override
  public void onEvent(int result, Serializable error) {
    // A code outside the listed ones, such as 9, keeps the empty message but is still logged and
    // forwarded.
    String msg = "";
    switch (result) {
      case 1:
        msg = "RESULT_INSTALL_SUCCESS";
        break;
      case 2:
        msg = "RESULT_ALREADY_INSTALLED";
        break;
      case 3:
        msg = "RESULT_UNSUPPORTED_ART_VERSION";
        break;
      case 4:
        msg = "RESULT_NOT_WRITABLE";
        break;
      case 5:
        msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        break;
      case 6:
        msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        break;
      case 7:
        msg = "RESULT_IO_EXCEPTION";
        break;
      case 8:
        msg = "RESULT_PARSE_EXCEPTION";
        break;
      case 10:
        msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        break;
      case 11:
        msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        break;
    }

    // Codes 6, 7 and 8 are logged at error level with error cast to Throwable, so for them error
    // must be a Throwable or null; other codes are logged at debug level.
    if (result == 6 || result == 7 || result == 8) {
      Log.e("ProfileInstaller", msg, (Throwable) error);
    } else {
      Log.d("ProfileInstaller", msg);
    }
    ((ProfileInstallReceiver) target).setResultCode(result);
  }

  @Override
  public void onReset() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  @Override
  public void onInstallSkipped() {
    ((CollectionItem) target).apply();
  }

  public ViewModel getViewModel(ClassReference modelClass) {
    Class jClass = modelClass.jClass;
    String className = null;
    // Anonymous and local classes leave className null and end in the IllegalArgumentException
    // below.
    if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
      HashMap qualifiedNames = ClassReference.qualifiedNames;
      if (jClass.isArray()) {
        Class componentType = jClass.getComponentType();
        // For an array of primitives the mapped component name gets an Array suffix; unmapped or
        // reference-type arrays use kotlin.Array.
        if (componentType.isPrimitive()) {
          String componentName = (String) qualifiedNames.get(componentType.getName());
          if (componentName != null) {
            className = componentName.concat("Array");
          }
        }
        if (className == null) {
          className = "kotlin.Array";
        }
      } else {
        className = (String) qualifiedNames.get(jClass.getName());
        if (className == null) {
          // Classes missing from qualifiedNames fall back to their canonical Java name.
          className = jClass.getCanonicalName();
        }
      }
    }
    if (className == null) {
      throw new IllegalArgumentException(
          "Local and anonymous classes can not be ViewModels");
    }
    // For example, canonical name com.example.FooModel yields the key
    // androidx.lifecycle.ViewModelProvider.DefaultKey:com.example.FooModel, so the same class
    // always resolves to the same stored ViewModel.
    String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className);
    return ((ViewModelProvider) target).get(key, jClass);
  }

  @Override
  public boolean onSwipeDismiss(View child) {

    SwipeDismissBehavior view = (SwipeDismissBehavior) target;
    if (view.canSwipeDismissView(child)) {

      boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
      // SwipeDismissBehavior has no getter for its direction; the app never sets one, so it is ANY.
      int direction = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;

      final int width = child.getWidth();

      int targetOffset;

      // With direction fixed at ANY neither condition holds, so the child is always shifted by
      // plus its width (a 300 px child moves 300 px right) and then made fully transparent.
      if ((direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl)
          || (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl)) {
        targetOffset = -width;
      } else {
        targetOffset = width;
      }

      child.offsetLeftAndRight(targetOffset);

      child.setAlpha(0.0f);
      return true;
    }

    return false;
  }

  public ProfileInstallCallback(int ignored) {}
}
