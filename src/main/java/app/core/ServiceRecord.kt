package app.core

/**
 * One service-log record, stored as JSON in service_log_store. communityWorkshopId is the id the
 * workshops API returned once the record was shared.
 */
data class ServiceRecord(
    @JvmField val id: String,
    @JvmField val serviceDateMs: Long,
    @JvmField val centerName: String,
    @JvmField val serviceType: String,
    @JvmField val partsChanged: String,
    @JvmField val workDone: String,
    @JvmField val odometerKm: Float?,
    @JvmField val phone: String?,
    @JvmField val lat: Double?,
    @JvmField val lng: Double?,
    @JvmField val sharedToCommunity: Boolean,
    @JvmField val communityWorkshopId: Long?
)
