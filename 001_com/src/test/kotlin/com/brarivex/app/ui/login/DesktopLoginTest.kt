/*
 * Signs in through the desktop login view model against a local backend started for each test,
 * then checks the session state and the licence gate. The first test shows a sign-in reaching a
 * blocked licence, and a recheck that asks the server again. The second shows a wrong PIN leaving
 * the session logged out with an error message.
 */
package com.brarivex.app.ui.login

import com.brarivex.app.TestGraph
import com.brarivex.app.licensing.LicenseBlockReason
import com.brarivex.app.licensing.LicenseStatus
import com.brarivex.app.session.DesktopSessionState
import com.brarivex.app.stubs.startStubBackend
import com.brarivex.app.ui.license.LicenseGateViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Signing in at the counter against the backend stand-in, whose licence server always refuses. */
class DesktopLoginTest {
    /**
     * JUnit 5 creates a new test class instance per test by default, so each test gets its own
     * backend, and it is stopped after that test.
     */
    private val backend = startStubBackend()

    @AfterEach
    fun stop() = backend.stop()

    /**
     * Fills in the distributor code, employee code and PIN, then calls login. It does not wait for
     * the result, so callers wait on the session or on the view model's state.
     */
    private fun signIn(graph: TestGraph, pin: String): DesktopLoginViewModel =
        graph.koin.get<DesktopLoginViewModel>().apply {
            onDistributorCodeChange("demo")
            onEmpCodeChange("owner1")
            onPinChange(pin)
            login()
        }

    @Test
    fun `signing in leads to the licence lock, and Check again asks the server`(@TempDir dir: File): Unit = runBlocking {
        // The graph is pointed at the backend's address and given its bootstrap key.
        TestGraph(dir, backend.baseUrl, backend.state.settings.bootstrapKey).use { graph ->
            signIn(graph, "112233")
            val session = withTimeout(20_000) { graph.session.state.first { it is DesktopSessionState.LoggedIn } }
            // The employee id comes back as emp-owner1 for employee code owner1.
            assertEquals("emp-owner1", (session as DesktopSessionState.LoggedIn).employeeId)

            val gate = graph.koin.get<LicenseGateViewModel>()
            assertEquals(LicenseBlockReason.NOT_ACTIVATED, (gate.status.value as LicenseStatus.Blocked).reason)
            gate.checkAgain()
            // The recheck runs in the background, so the test waits for isChecking to turn false
            // before it reads the status.
            withTimeout(20_000) { gate.isChecking.first { !it } }
            assertEquals(LicenseBlockReason.NOT_ACTIVATED, (gate.status.value as LicenseStatus.Blocked).reason)
            // The backend has recorded exactly one seat for dist-demo, carrying that app version.
            assertEquals("26.10.0", backend.state.seatsOf("dist-demo").single().appVersion)
        }
    }

    @Test
    fun `a wrong PIN is refused with its message`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir, backend.baseUrl, backend.state.settings.bootstrapKey).use { graph ->
            val login = signIn(graph, "999999")
            val state = withTimeout(20_000) { login.uiState.first { it.error != null } }
            assertEquals("Invalid distributor code, employee code, or PIN", state.error)
            // The failed sign-in leaves the session logged out.
            assertEquals(DesktopSessionState.LoggedOut, graph.session.state.value)
        }
    }
}
