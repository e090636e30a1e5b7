/*
 * Fetches the access status for the activity's device fingerprint, user and product, publishes it
 * to a shared static and caches it in the "pro_access_cache" preferences. invoke first calls
 * create to build a fresh instance bound to the given scope, then runs invokeSuspend on that copy.
 * Any throwable from the fetch or the caching is caught and returned as a Failure inside a
 * ResultValue instead of being thrown.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.SharedPreferences;

import com.veltaria.app.SubscriptionActivity;
import kotlin.Result.Failure;

/** Корутина: запрашивает статус доступа через [AccessService] и кэширует его в "pro_access_cache". */
public final class AccessCheckContinuation extends ContinuationBase
        implements Function2<Object, Object, Object> {

  /**
   * Set only by create, from the object passed as the scope; invokeSuspend casts it to
   * CoroutineScope.
   */
  public Object scope;

  public final SubscriptionActivity activity;
  public final String userId;
  public final String productId;

  public AccessCheckContinuation(SubscriptionActivity activity, String userId, String productId, Continuation completion) {
    super(completion);
    this.activity = activity;
    this.userId = userId;
    this.productId = productId;
  }

  @Override
  public final Object invoke(Object scopeArg, Object continuation) {
    // Runs the step on a new instance bound to scopeArg, so this instance's fields are left
    // unchanged.
    return ((AccessCheckContinuation)create((CoroutineScope)scopeArg, (Continuation)continuation)).invokeSuspend(UnitObject.INSTANCE);
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    String userId = this.userId;
    String productId = this.productId;
    AccessCheckContinuation accessCheckContinuation = new AccessCheckContinuation(this.activity, userId, productId, continuation);
    accessCheckContinuation.scope = obj;
    return accessCheckContinuation;
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    PipaPrefs.throwOnFailure($result);
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    SubscriptionActivity activity = this.activity;
    String userId = this.userId;
    String productId = this.productId;
    Object result;
    try {
      String fingerprint = activity.getFingerprint();
      // The fourth argument is whatever the activity's status provider currently supplies, cast to
      // String.
      DeviceStatus deviceStatus = AccessService.fetchAccess(fingerprint, userId, productId, (String) activity.statusProvider.get());
      result = deviceStatus;
      // Published before the preferences write, so the shared state is already updated if caching
      // then throws.
      AppRuntimeHelper.accessState = deviceStatus;
      SharedPreferences.Editor editor = activity.getSharedPreferences("pro_access_cache", 0).edit().putBoolean("access_active", deviceStatus.accessActive).putString("access_kind", deviceStatus.kind);
      Integer daysLeft = deviceStatus.daysLeft;
      // A null daysLeft is stored as -1. For example, null is saved as -1 and 12 is saved as 12.
      editor.putInt("days_left", (daysLeft != null) ? daysLeft.intValue() : -1).apply();
    } catch (Throwable throwable) {
      // The catch also covers a failure in getFingerprint, so the caller always receives a result
      // object.
      result = new Failure(throwable);
    }
    return new ResultValue(result);
  }
}
