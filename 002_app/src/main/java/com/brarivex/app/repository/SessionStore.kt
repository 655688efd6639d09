package com.brarivex.app.repository

/** Records a logged-in session and clears it. */
interface SessionStore {
    /**
     * Every session field is required and non-null; clear() takes no arguments.
     */
    suspend fun onLoggedIn(
        token: String,
        employeeId: String,
        employeeName: String,
        employeeRole: String,
        distributorId: String,
        empCode: String,
        counterCode: String,
    )
    suspend fun clear()
}
