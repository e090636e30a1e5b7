/*
 * Sends a founder code on the IO dispatcher, hides the progress bar, then applies the returned
 * device state with a toast or shows the error. The code is passed unchanged as the phone
 * argument.
 */
package app.core

import android.view.View
import android.widget.Toast
import com.veltaria.app.R
import com.veltaria.app.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscriptionActivity.submitFounderCode(rawCode: String) {
    // Errors from the API call and from saving the cache both arrive as a failed Result rather
    // than being thrown.
    val result = withContext(Dispatchers.IO) { requestFounderAccess(rawCode) }
    binding.progressBar.visibility = View.GONE
    result.onSuccess {
        Toast.makeText(this, R.string.subscription_founder_ok, Toast.LENGTH_LONG).show()
        SubscriptionActivity.applyState(this, it)
    }
    result.onFailure {
        showError(it, false)
    }
}

/** Claims a founder slot for this device with the payer's phone; the new state is cached. */
private fun SubscriptionActivity.requestFounderAccess(phone: String): Result<DeviceStatus> = runCatching {
    ProAccessApi.claimFounder(fingerprint, phone).also { ProAccessCache.saveAccessState(this, it) }
}
