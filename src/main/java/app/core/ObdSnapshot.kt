package app.core

/**
 * One poll's live values as PidScanner reads them (null = not read). The service publishes the
 * latest one through AppSettings.snapshot.
 */
data class ObdSnapshot(
    @JvmField val rpm: Int?,
    @JvmField val speed: Int?,
    @JvmField val coolantTemp: Int?,
    @JvmField val batteryVoltage: Float?,
    @JvmField val gear: String?,
    @JvmField val gearAvailable: Boolean,
    @JvmField val fuelLevel: Int?
) {
    companion object {
        @JvmField
        val EMPTY = ObdSnapshot(null, null, null, null, null, false, null)

        /**
         * Java form of copy for the first five values: a set bit i in mask keeps field i of s;
         * gearAvailable and fuelLevel are always kept.
         */
        @JvmStatic
        fun copy(s: ObdSnapshot, rpm: Int?, speed: Int?, coolantTemp: Int?, batteryVoltage: Float?, gear: String?, mask: Int): ObdSnapshot =
            ObdSnapshot(
                if (mask and 1 != 0) s.rpm else rpm,
                if (mask and 2 != 0) s.speed else speed,
                if (mask and 4 != 0) s.coolantTemp else coolantTemp,
                if (mask and 8 != 0) s.batteryVoltage else batteryVoltage,
                if (mask and 16 != 0) s.gear else gear,
                s.gearAvailable,
                s.fuelLevel
            )
    }
}
