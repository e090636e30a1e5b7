/*
 * Shares a service record to the community workshop API on the IO dispatcher, then handles the
 * outcome back on the caller's context. On success the record is stored again with the returned
 * submission id and marked as shared, a toast is shown and the screen finishes. On failure a
 * dialog says whether the problem was network-related and finishes the screen when OK is pressed.
 */
package app.core

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.veltaria.app.R
import com.veltaria.app.service.ServiceLogEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

suspend fun ServiceLogEditActivity.shareServiceLog(entry: ServiceRecord) {
    val result = withContext(Dispatchers.IO) { share(entry) }
    // The button is re-enabled for both outcomes, before either result handler runs.
    viewBinding.saveServiceButton.isEnabled = true
    result.onSuccess { submission ->
        ObdUtils.upsertServiceRecord(
            this,
            entry.copy(
                communityWorkshopId = submission.submissionId,
                sharedToCommunity = true
            )
        )
        Toast.makeText(
            this@shareServiceLog,
            R.string.service_shared_ok,
            Toast.LENGTH_SHORT
        ).show()
        finishAfterSave()
    }
    result.onFailure { error ->
        val message = when (error) {
            is UnknownHostException,
            is SocketTimeoutException,
            is SSLException,
            is IOException -> getString(R.string.workshop_network_error)
            is ErrorCodeException -> getString(R.string.service_shared_failed)
            else -> if (error.cause?.let { VehicleUtils.isNetworkError(it) } == true) {
                getString(R.string.workshop_network_error)
            } else {
                getString(R.string.service_shared_failed)
            }
        }
        AlertDialog.Builder(this@shareServiceLog)
            .setMessage(message)
            .setPositiveButton(R.string.action_ok) { _, _ -> finishAfterSave() }
            .show()
    }
}

/** POST the record to the workshops API as a community workshop; lat and lng must be set. */
private fun ServiceLogEditActivity.share(entry: ServiceRecord): Result<SubmitResult> = runCatching {
    // runCatching turns any throw, including a null lat or lng reaching !!, into a failed Result.
    VehicleUtils.createWorkshop(
        AppHelpers.getDeviceIdHash(this), entry.centerName, entry.serviceType, entry.lat!!, entry.lng!!,
        entry.partsChanged, entry.workDone, entry.phone
    )
}
