package app.core

/** Oil life of one item since its last change: what is left of the km and day intervals, and the warnings. */
class OilLifeStatus(
    @JvmField val active: Boolean,
    @JvmField val lifePercent: Int,
    @JvmField val trackedKm: Float,
    @JvmField val remainingKm: Int,
    @JvmField val daysSinceChange: Int,
    @JvmField val remainingDays: Int,
    @JvmField val kmLow: Boolean,
    @JvmField val dayLow: Boolean,
    @JvmField val overLimit: Boolean
) {
    companion object {
        /** No oil change recorded for the item. */
        @JvmField
        val INACTIVE = OilLifeStatus(false, 0, 0f, 0, 0, 0, false, false, false)
    }
}
