/*
 * Fixed-capacity stack of reusable instances: acquire pops the most recently released one or
 * returns null when empty, and release pushes one but silently drops it once the array is full.
 */
package app.core

open class ObjectPool<T : Any> {
    val pool: Array<Any?>
    var size: Int = 0

    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
    }

    constructor() {
        pool = arrayOfNulls(256)
    }

    fun acquire(): T? {
        if (size > 0) {
            @Suppress("UNCHECKED_CAST")
            val obj = pool[--size] as T
            // Clearing the slot removes the pool's reference, so an object that has been handed
            // out is not also held by the pool.
            pool[size] = null
            return obj
        }
        return null
    }

    fun release(instance: T) {
        if (size < pool.size) {
            pool[size++] = instance
        }
    }

    /**
     * Adds [instance] unless the pool is full; throws if it is already pooled.
     */
    fun tryRelease(instance: T): Boolean {
        // Identity scan over every pooled slot costs O(size) per call; plain release skips this
        // duplicate check.
        for (i in 0 until size) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < pool.size) {
            pool[size++] = instance
            return true
        }
        return false
    }
}
