package com.brarivex.app.session

/**
 * Desktop session state: logged out, or logged in with the employee's identity.
 */
sealed interface DesktopSessionState {
    data object LoggedOut : DesktopSessionState
    /**
     * Data class equality means saving an identical identity does not emit again from the
     * StateFlow.
     */
    data class LoggedIn(
        val employeeId: String,
        val employeeName: String,
        val employeeRole: String,
    ) : DesktopSessionState
}
