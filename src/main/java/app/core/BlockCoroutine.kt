package app.core

/**
 * Continuation that runs a two-argument suspend block with its receiver on the first resume.
 */
class BlockCoroutine(
    completion: k7,
    val receiver: k7,
    val block: ae
) : ro(completion) {
    var label = 0

    /**
     * Label 0 runs block once, and label 1 returns the resumed value. Any later resume throws.
     */
    override fun i(o: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                rm.B(o)
                block.c(receiver, this)
            }
            1 -> {
                label = 2
                rm.B(o)
                o
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
