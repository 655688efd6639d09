package com.brarivex.app.repository

interface SessionProvider {
    /**
     * Null when no session is active; currentEmployeeId throws instead of returning null in that
     * case.
     */
    val currentEmployeeIdOrNull: String?
    /** Throws if accessed without an active session. */
    val currentEmployeeId: String
        get() = currentEmployeeIdOrNull
            ?: throw IllegalStateException("SessionProvider.currentEmployeeId accessed without an active session")
    /**
     * Active session role. `null` when there is no session or the role is unknown.
     * Defaulted so implementations need not override it.
     */
    val currentRole: String? get() = null
}
