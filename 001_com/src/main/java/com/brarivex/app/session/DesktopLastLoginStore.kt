/*
 * Keeps the distributor and employee codes of the last login in a per-user Preferences node;
 * remember writes both and flushes them.
 */
package com.brarivex.app.session

import java.util.prefs.Preferences

/**
 * Remembers the last login's distributor/employee codes.
 */
class DesktopLastLoginStore(prefsNode: String = "com/brarivex/app/desktop_last_login") {

    private val prefs = Preferences.userRoot().node(prefsNode)

    /**
     * Both getters read live from prefs and give an empty string until remember has run.
     */
    val distributorCode: String get() = prefs.get(KEY_DISTRIBUTOR, "")
    val empCode: String get() = prefs.get(KEY_EMPLOYEE, "")

    fun remember(distributorCode: String, empCode: String) {
        prefs.put(KEY_DISTRIBUTOR, distributorCode)
        prefs.put(KEY_EMPLOYEE, empCode)
        prefs.flush()
    }

    private companion object {
        const val KEY_DISTRIBUTOR = "distributor_code"
        const val KEY_EMPLOYEE = "emp_code"
    }
}
