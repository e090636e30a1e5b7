/*
 * Continuation state machine: the first resume calls block with the receiver and this
 * continuation, the second returns the resumed value, and any later resume throws, as label moves
 * from 0 to 1 to 2.
 */
package app.core

import kotlin.coroutines.Continuation

/**
 * Continuation that runs a two-argument suspend block with its receiver on the first resume.
 */
class BlockCoroutine(
    completion: Continuation<Any?>?,
    val receiver: Any?,
    val block: (Any?, Continuation<Any?>) -> Any?
) : ContinuationBase(completion) {
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                // getOrThrow rethrows a failure passed into the first resume, so block never runs
                // in that case.
                result.getOrThrow()
                block(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
