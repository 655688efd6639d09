package com.brarivex.app.session

import com.brarivex.app.repository.SessionProvider

/**
 * Bridges the desktop session surface into `:repository`'s [SessionProvider] contract.
 */
class DesktopSessionProvider(
    private val sessionManager: DesktopSessionManager,
) : SessionProvider {

    /**
     * Read from in-memory state, so this is null whenever the session is LoggedOut.
     */
    override val currentRole: String?
        get() = (sessionManager.state.value as? DesktopSessionState.LoggedIn)?.employeeRole

    /** The stored employee id, or null when none is stored. */
    override val currentEmployeeIdOrNull: String?
        get() = sessionManager.employeeId()
}
