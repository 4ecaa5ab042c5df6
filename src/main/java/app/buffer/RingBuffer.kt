/*
 * Holds at most capacity floats in order. head points at the oldest and count says how many are
 * held, and every index wraps modulo the capacity.
 */
package app.buffer

// Float FIFO of fixed capacity. pop() on an empty buffer gives 0; a push into a full buffer
// drops the oldest sample.
class RingBuffer(capacity: Int) {
    private val data = FloatArray(capacity)
    private var head = 0
    private var count = 0

    fun push(value: Float) {
        // With capacity 2 holding 1 and 2, pushing 3 overwrites 1 and moves head, so pops then
        // give 2 and 3.
        data[(head + count) % data.size] = value
        if (count < data.size) count++ else head = (head + 1) % data.size
    }

    fun pop(): Float {
        if (count == 0) return 0f
        val value = data[head]
        head = (head + 1) % data.size
        count--
        return value
    }

    fun clear() {
        // The stored values stay, since reads are bounded by count.
        head = 0
        count = 0
    }
}
