package app.core

import android.view.View
import com.veltaria.app.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Redeems a transfer code on this device; the state the service returns is cached and shown. */
suspend fun submitTransfer(activity: SubscriptionActivity, phone: String, code: String) {
    val result = withContext(Dispatchers.IO) {
        runCatching {
            ProAccessApi.redeemTransferCode(activity.fingerprint, phone, code).also { ProAccessCache.saveAccessState(activity, it) }
        }
    }
    activity.binding.progressBar.visibility = View.GONE
    result.onSuccess { SubscriptionActivity.applyState(activity, it) }
    result.onFailure { activity.showError(it, false) }
}
