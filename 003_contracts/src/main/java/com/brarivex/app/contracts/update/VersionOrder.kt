package com.brarivex.app.contracts.update

/**
 * Orders the app's version names, so an advertised build that is not actually
 * newer than the one running can be recognised.
 *
 * # Why comparison is numeric
 *
 * `"0.10.0"` is newer than `"0.9.0"` in every sense a human reads, but not in
 * string order, so it compares dot-separated numeric components.
 *
 * Unparseable input is answered with `false`, never a crash.
 */
object VersionOrder {

    /**
     * Whether [candidate] is a newer version than [running].
     *
     * Comparison is component by component. A component missing on one side is
     * treated as `0`, so `"0.9"` and `"0.9.0"` order as equal, not as newer/older.
     */
    fun isNewer(candidate: String, running: String): Boolean {
        // If either side is unparseable, the answer is false.
        val c = parse(candidate) ?: return false
        val r = parse(running) ?: return false

        val n = maxOf(c.size, r.size)
        for (i in 0 until n) {
            val ci = c.getOrElse(i) { 0 }
            val ri = r.getOrElse(i) { 0 }
            // The first differing component decides: "0.10.0" against "0.9.0" stops at 10 versus 9
            // and answers true.
            if (ci != ri) return ci > ri
        }
        return false // Identical. Not newer.
    }

    /**
     * Whether [version] can be ordered at all.
     */
    fun isWellFormed(version: String): Boolean = parse(version) != null

    /**
     * Parses to numeric components, or `null` if any component is not a
     * non-negative integer.
     *
     * A whole component must be numeric — `"1.x"` is rejected rather than read as
     * `1`.
     */
    private fun parse(version: String): List<Int>? {
        val trimmed = version.trim()
        if (trimmed.isEmpty()) return null

        // A leading, trailing or doubled dot leaves an empty component, so the whole version is
        // rejected.
        return trimmed.split('.').map { component ->
            if (component.isEmpty() || !component.all { it.isDigit() }) return null
            // Guard overflow, which surfaces as null, not an exception
            component.toIntOrNull() ?: return null
        }
    }
}
