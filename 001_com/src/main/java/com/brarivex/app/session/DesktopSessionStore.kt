package com.brarivex.app.session

import com.brarivex.app.repository.SessionStore

/**
 * Maps the auth module's exit into the desktop session. The counter code is stored in
 * [DesktopCounterCodeStore].
 */
class DesktopSessionStore(
    private val sessionManager: DesktopSessionManager,
    private val counterCodeStore: DesktopCounterCodeStore,
) : SessionStore {

    override suspend fun onLoggedIn(
        token: String,
        employeeId: String,
        employeeName: String,
        employeeRole: String,
        distributorId: String,
        empCode: String,
        counterCode: String,
    ) {
        // The session is saved first, so a malformed counter code never blocks the login itself.
        sessionManager.save(token, employeeId, employeeName, employeeRole, distributorId)
        // A code that fails the policy is stored as blank.
        counterCodeStore.store(counterCode)
    }

    override suspend fun clear() {
        // Both stores are cleared, so no counter code outlives the session.
        sessionManager.clear()
        counterCodeStore.clear()
    }
}
