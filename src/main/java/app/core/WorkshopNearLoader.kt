/*
 * Loads the workshops near a location and shows the result on a WorkshopNearActivity. The request
 * runs on the IO dispatcher through requestNearbyWorkshops, which wraps any exception in a Result
 * instead of throwing it. load then resumes on the caller's context to hide the progress view and
 * either fill the adapter or show a message in the empty-text view. Because it touches views after
 * the request, load has to be called from a coroutine on the main thread.
 */
package app.core

import android.location.Location
import android.view.View

import com.veltaria.app.R
import com.veltaria.app.workshop.WorkshopNearActivity

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine for loading nearby workshops
 */
class WorkshopNearLoader(
    private val location: Location,
    private val activity: WorkshopNearActivity
) {
    suspend fun load() {
        val result = withContext(Dispatchers.IO) { requestNearbyWorkshops(location) }
        activity.binding.workshopsProgress.visibility = View.GONE

        result.onSuccess { list ->
            val adapter = activity.adapter
            adapter.pages = list
            adapter.notifyDataSetChanged()
            // The empty-text view doubles as the "no results" notice, so it is shown only for an
            // empty list and hidden otherwise.
            activity.binding.workshopsEmptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            if (list.isEmpty()) {
                activity.binding.workshopsEmptyText.text = activity.getString(R.string.workshop_near_empty)
            }
        }

        result.onFailure { error ->
            activity.binding.workshopsEmptyText.visibility = View.VISIBLE
            val message = when {
                // UnknownHostException, SocketTimeoutException and SSLException are all
                // IOException subclasses, so every IOException gets the network message.
                error is UnknownHostException || error is SocketTimeoutException ||
                    error is SSLException || error is IOException ->
                    activity.getString(R.string.workshop_network_error)
                error is ErrorCodeException -> activity.getString(R.string.workshop_load_failed)
                else -> {
                    // Other errors are judged by their direct cause only. For example, a wrapper
                    // whose cause VehicleUtils.isNetworkError accepts still gets the network
                    // message, and any other error gets the load-failed message.
                    val cause = error.cause
                    if (cause != null && VehicleUtils.isNetworkError(cause)) {
                        activity.getString(R.string.workshop_network_error)
                    } else {
                        activity.getString(R.string.workshop_load_failed)
                    }
                }
            }
            activity.binding.workshopsEmptyText.text = message
        }
    }
}

/** GET the workshops within 25 km of [location]; a failure is returned, not thrown. */
fun requestNearbyWorkshops(location: Location): Result<List<GeoPoint>> = runCatching {
    VehicleUtils.fetchNearbyWorkshops(location.latitude, location.longitude, null)
}
