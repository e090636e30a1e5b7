/*
 * Generates a transfer code for the given plan on the IO dispatcher, then on the main thread hides
 * the progress bar and either shows the code with a toast giving its expiry in minutes or reports
 * the error.
 */
package app.core

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.R
import com.veltaria.app.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun generateTransferCode(
    activity: SubscriptionActivity,
    plan: String
) {
    activity.lifecycleScope.launch {
        // runCatching turns any exception from the backup call into a failure result, so the
        // coroutine does not crash.
        val result = withContext(Dispatchers.IO) { runCatching { XiaoMiliBackupProvider(activity, plan).manualBackupController() } }
        activity.binding.progressBar.visibility = View.GONE
        result.onSuccess { code ->
            activity.binding.transferCodeText.visibility = View.VISIBLE
            activity.binding.transferCodeText.text = code.code
            Toast.makeText(
                activity,
                activity.getString(R.string.subscription_transfer_code_generated, code.expiresInMinutes),
                Toast.LENGTH_LONG
            ).show()
        }
        // Reported as a failure outside a load, so the status shown stays.
        result.onFailure { activity.showError(it, false) }
    }
}
