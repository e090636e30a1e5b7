package app.core

import kotlinx.coroutines.DisposableHandle as Disposable

/**
 * JobChildNode - عقدة في قائمة معالجات الـ Job، تحمل مرجعاً إلى الـ Job المالك لها.
 */
abstract class JobChildNode : LinkedNode(), Disposable, StateHolder {

    /**
     * Must be assigned before `dispose()` or `toString()`; reading it earlier throws.
     */
    lateinit var job: AbstractCoroutineState

    override fun isActive(): Boolean = true

    override fun getState(): AlwaysTrueState? = null

    /**
     * يُزيل هذه العقدة من الـ Job: إن كانت هي حالة الـ Job يُستبدل بها الحالة الفارغة،
     * وإن كانت الحالة قائمة عُقد تُعلَّم هذه العقدة كمحذوفة فيها.
     */
    override fun dispose() {
        val owner = job

        while (true) {
            val stateUpdater = AbstractCoroutineState.STATE
            val state = stateUpdater.get(owner)

            // If the job's state is a node list, this node is unlinked from that list. Any other
            // non-node state leaves nothing to remove.
            if (state !is JobChildNode) {
                if (state is StateHolder && state.getState() != null) {
                    while (true) {
                        val nextUpdater = LinkedNode.NEXT
                        val next = nextUpdater.get(this)
                        // محذوفة مسبقاً
                        if (next is RemovedRef) return
                        if (next === this) return

                        next as LinkedNode
                        val removedUpdater = LinkedNode.REMOVED_REF
                        // One RemovedRef per successor is cached on it and reused across retries.
                        var removed = removedUpdater.get(next) as RemovedRef?
                        if (removed == null) {
                            removed = RemovedRef(next)
                            removedUpdater.set(next, removed)
                        }

                        do {
                            // Swapping this node's `next` for the marker logically removes it;
                            // `finishRemove()` then completes the unlink. If `next` changes
                            // meanwhile, the outer loop re-reads it.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                next.finishRemove()
                                return
                            }
                        } while (nextUpdater.get(this) === next)
                    }
                }
                return
            }

            // The job holds a different single node, so this one is not attached.
            if (state !== this) return

            do {
                // Clears the state only while it is still this node. If another thread changed it,
                // the outer loop re-evaluates.
                if (stateUpdater.compareAndSet(owner, state, EMPTY_STATE)) return
            } while (stateUpdater.get(owner) === state)
        }
    }

    /**
     * علم يحدده كل نوع من العقد.
     */
    abstract fun handlesCancelling(): Boolean

    /**
     * معالج العقدة، يتلقى السبب.
     */
    abstract fun handle(cause: Throwable?)

    /**
     * يُوفّر النص التمثيلي للـ child.
     */
    override fun toString(): String =
        "${javaClass.simpleName}@${identityHashHex(this)}" +
                "[job@${identityHashHex(job)}]"
}
