/*
 * Runs a suspend initializer once, on the first getValue call, and caches its result. The Mutex
 * lets only one coroutine run the initializer.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SuspendLazy(private val initializer: suspend () -> Any?) {
    @Volatile
    private var value: Any? = Uninitialized
    private val mutex = Mutex()

    /**
     * This sentinel differs from any real result, so a null returned by the initializer is still
     * cached.
     */
    private object Uninitialized

    suspend fun getValue(): Any? {
        // Fast path: skip the lock once the value has been initialized
        if (value !== Uninitialized) {
            return value
        }
        mutex.withLock {
            // The value is checked again under the lock, so coroutines that waited get the stored
            // value. If the initializer throws, the value stays Uninitialized and the next call
            // runs it again.
            if (value === Uninitialized) {
                val initializedValue = initializer()
                value = initializedValue
                return initializedValue
            }
            return value
        }
    }
}
