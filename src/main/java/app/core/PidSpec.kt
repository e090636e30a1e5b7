package app.core

/**
 * How one mode-01 PID is shown: its kind, unit string, gauge range and tick step, decimals, and
 * the decoder that turns (pid, reply) into a value.
 */
class PidSpec(
    @JvmField val kind: PidKind,
    @JvmField val unitRes: Int?,
    min: Float,
    max: Float,
    interval: Float,
    @JvmField val decimals: Int,
    @JvmField val decoder: (String, String) -> PidValue?
) {
    @JvmField val minValue: Float = min
    @JvmField val maxValue: Float = max
    @JvmField val tickStep: Float = interval
    @JvmField val decimalPlaces: Int = decimals
}
