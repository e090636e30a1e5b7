package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/** Creates a coroutine that, once resumed, runs [block] on [receiver] and then resumes [completion] with its result. */
internal fun <R, T> CoroutineRunner(
    receiver: R,
    block: suspend R.() -> T,
    completion: Continuation<T>,
): Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)
