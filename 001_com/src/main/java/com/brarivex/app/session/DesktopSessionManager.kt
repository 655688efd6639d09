/*
 * Persists a login session in a per-user Preferences node and mirrors it as a StateFlow. save
 * encrypts the token with TokenCipher under the key material and writes the identity fields, and
 * clear removes them. Both then update the flow. At construction the state is loaded from storage,
 * so a stored token that no longer decrypts reads as logged out.
 */
package com.brarivex.app.session

import com.brarivex.app.licensing.DesktopMachineCode
import java.util.prefs.Preferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Desktop session persistence: session token (encrypted at rest), identity, and the in-memory
 * [state]. Token key material is, by default, this machine's code (DesktopMachineCode).
 *
 * `java.util.prefs` is a plain store, so the token is stored AES-GCM encrypted (TokenCipher).
 */
class DesktopSessionManager(
    prefsNode: String = "com/brarivex/app/desktop_session",
    private val keyMaterial: () -> String = { DesktopMachineCode.current() },
) {

    private val prefs = Preferences.userRoot().node(prefsNode)

    // This is initialised by calling load(), which reads prefs. That works only because prefs is
    // declared above it, since properties initialise in declaration order.
    private val _state = MutableStateFlow<DesktopSessionState>(load())
    val state: StateFlow<DesktopSessionState> = _state.asStateFlow()

    // This decrypts on every call. It returns null both when no token is stored and when
    // decryption fails, for example after the key material changes.
    fun token(): String? =
        prefs.get(KEY_TOKEN, null)?.let { TokenCipher.decrypt(it, keyMaterial()) }

    fun isLoggedIn(): Boolean = token() != null

    fun employeeId(): String? = prefs.get(KEY_EMP_ID, null)

    fun distributorId(): String? = prefs.get(KEY_DIST_ID, null)

    fun save(
        token: String,
        employeeId: String,
        employeeName: String,
        employeeRole: String,
        distributorId: String,
    ) {
        prefs.put(KEY_TOKEN, TokenCipher.encrypt(token, keyMaterial()))
        prefs.put(KEY_EMP_ID, employeeId)
        prefs.put(KEY_EMP_NAME, employeeName)
        prefs.put(KEY_EMP_ROLE, employeeRole)
        prefs.put(KEY_DIST_ID, distributorId)
        // The flow is set only after all fields are written. The distributor id is persisted but
        // not carried in the state.
        _state.value = DesktopSessionState.LoggedIn(employeeId, employeeName, employeeRole)
    }

    fun clear() {
        listOf(KEY_TOKEN, KEY_EMP_ID, KEY_EMP_NAME, KEY_EMP_ROLE, KEY_DIST_ID)
            .forEach(prefs::remove)
        _state.value = DesktopSessionState.LoggedOut
    }

    // The state is logged in only if the stored token decrypts with the current key material.
    // Identity fields missing from storage default to empty strings.
    private fun load(): DesktopSessionState =
        if (token() == null) {
            DesktopSessionState.LoggedOut
        } else {
            DesktopSessionState.LoggedIn(
                employeeId = prefs.get(KEY_EMP_ID, ""),
                employeeName = prefs.get(KEY_EMP_NAME, ""),
                employeeRole = prefs.get(KEY_EMP_ROLE, ""),
            )
        }

    private companion object {
        const val KEY_TOKEN = "session_token"
        const val KEY_EMP_ID = "employee_id"
        const val KEY_EMP_NAME = "employee_name"
        const val KEY_EMP_ROLE = "employee_role"
        const val KEY_DIST_ID = "distributor_id"
    }
}
