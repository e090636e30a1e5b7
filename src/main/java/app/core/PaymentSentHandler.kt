/*
 * Sends a payment notice for the plan and reference on the IO dispatcher, then on the main thread
 * hides the progress bar and shows a success toast or passes the error to the activity.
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

fun paymentSentHandler(activity: SubscriptionActivity, planId: String, reference: String) {
        activity.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { app.core.PaymentSender(activity, planId, reference).invoke() }
            }
            // The progress bar hides on success and failure alike, before either outcome is
            // handled.
            activity.binding.progressBar.visibility = View.GONE
            result.onSuccess {
                Toast.makeText(activity, R.string.subscription_payment_sent, Toast.LENGTH_LONG).show()
            }
            result.onFailure { e ->
                activity.showError(e, false)
            }
        }
    }
