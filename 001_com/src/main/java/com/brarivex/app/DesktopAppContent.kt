package com.brarivex.app

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.session.DesktopSessionState
import com.brarivex.app.ui.DesktopMainShell
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.LocalCompactFields
import com.brarivex.app.ui.license.LicenseGateViewModel
import com.brarivex.app.ui.license.LicenseLockScreen
import com.brarivex.app.ui.license.LicenseMessages
import com.brarivex.app.ui.login.DesktopLoginScreen
import com.brarivex.app.ui.terms.TermsAcceptanceScreen
import com.brarivex.app.ui.terms.TermsGateViewModel
import com.brarivex.app.ui.theme.DistroTheme
import com.brarivex.app.ui.theme.ThemePreferenceStore
import com.brarivex.app.ui.theme.isSystemInDarkThemeLive
import com.brarivex.app.ui.update.AppUpdateMessages
import com.brarivex.app.ui.update.UpdateBlockScreen
import com.brarivex.app.ui.update.UpdateStrip
import com.brarivex.app.licensing.LicenseStatus
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import com.brarivex.app.ui.bookexport.BookExportAction
import com.brarivex.app.ui.bookexport.BookExportPanel
import com.brarivex.app.ui.bookexport.BookExportViewModel

/** Vendor fields shown on the terms and update-block screens. */
const val VENDOR_LEGAL_NAME = "Example Vendor Ltd"
const val VENDOR_SUPPORT_PHONE = "+1 555 010 0000"

/**
 * Desktop entry body: login screen while logged out; once logged in, the
 * license, update and terms gates in front of the main shell.
 */
@Composable
fun DesktopAppContent(sessionManager: DesktopSessionManager, onLogout: () -> Unit) {
    val themeStore: ThemePreferenceStore = koinInject()
    val themePref by themeStore.preference.collectAsState()
    // The live system flag is passed in so the theme recomposes when the OS setting changes.
    DistroTheme(darkTheme = themePref.resolvesToDark(isSystemInDarkThemeLive())) {
    // Desktop uses compact text fields.
    CompositionLocalProvider(LocalCompactFields provides true) {
        val sessionState by sessionManager.state.collectAsState()
        Crossfade(targetState = sessionState) { session ->
            when (session) {
                is DesktopSessionState.LoggedIn ->
                    // Keyed on the employee: a new login gets fresh ViewModels and
                    // navigation, not the previous session's.
                    SessionScoped(sessionKey = session.employeeId) {
                        LicensedContent(state = session, onLogout = onLogout)
                    }
                DesktopSessionState.LoggedOut -> DesktopLoginScreen()
            }
        }
    }
    }
}

/**
 * Per-session scope:
 * - a ViewModelStoreOwner recreated when the session key changes and cleared when
 *   the session ends, so ViewModel instances never cross users;
 * - navigation and license state reset on session end, so nothing from the
 *   previous employee survives behind the new login.
 */
@Composable
private fun SessionScoped(sessionKey: String, content: @Composable () -> Unit) {
    // A new sessionKey yields a new store. The old store is not cleared here but in the onDispose
    // of the effect keyed to it.
    val sessionScopeOwner = remember(sessionKey) {
        object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
    }
    // Navigator and license manager come from Koin and outlive the session, so they are reset
    // explicitly on dispose.
    val navigator = koinInject<DesktopNavigator>()
    val licenseManager = koinInject<DesktopLicenseManager>()
    // Keyed on the owner, so teardown runs both when the employee changes (a new owner replaces
    // this one) and when the logged-in branch leaves composition. Inside Crossfade, that is after
    // the fade-out finishes, not the moment the state flips.
    DisposableEffect(sessionScopeOwner) {
        onDispose {
            // Per-session teardown: cached ViewModels, nested navigation and the
            // cached license state.
            sessionScopeOwner.viewModelStore.clear()
            navigator.reset()
            licenseManager.reset()
        }
    }
    // Every koinViewModel call inside content resolves from this session's store rather than the
    // window-level owner.
    CompositionLocalProvider(LocalViewModelStoreOwner provides sessionScopeOwner, content = content)
}

/**
 * License gate chain: lock screen while blocked; when licensed, a required update
 * blocks the app, otherwise expiry and update strips sit above the terms gate.
 */
@Composable
private fun LicensedContent(state: DesktopSessionState.LoggedIn, onLogout: () -> Unit) {
    // Reached only from SessionScoped, so this is a fresh instance per login.
    val licenseVm = koinViewModel<LicenseGateViewModel>()
    val status by licenseVm.status.collectAsState()
    val isChecking by licenseVm.isChecking.collectAsState()
    val availableUpdate by licenseVm.availableUpdate.collectAsState()
    val requiredUpdate by licenseVm.requiredUpdate.collectAsState()

    when (val current = status) {
        null -> Unit // nothing renders until the verdict resolves
        is LicenseStatus.Blocked -> LicenseLockScreen(
            status = current,
            machineCode = licenseVm.machineCode,
            isChecking = isChecking,
            onCheckAgain = licenseVm::checkAgain,
            onLogout = onLogout,
            activationContent = {},
        )
        is LicenseStatus.Licensed -> {
            // A required update takes precedence over the strips and terms gate. The elvis branch
            // runs only when requiredUpdate is null, because let returns Unit, which is non-null,
            // whenever an update is present.
            requiredUpdate?.let { update ->
                UpdateBlockScreen(
                    update = update,
                    machineCode = licenseVm.machineCode,
                    supportPhone = VENDOR_SUPPORT_PHONE,
                    isChecking = isChecking,
                    onCheckAgain = licenseVm::checkAgain,
                )
            } ?: Column(modifier = Modifier.fillMaxSize()) {
                // Computed once so the expiry strip and the update notice see the same warning.
                val expiryWarning = LicenseMessages.warning(current)
                expiryWarning?.let { ExpiryStrip(it) }
                // The notice takes the expiry warning as well as the update; a null result shows
                // no update strip.
                AppUpdateMessages.noticeFor(availableUpdate, expiryWarning)?.let { UpdateStrip(it) }
                TermsGate(
                    state = state,
                    subscriptionNote = LicenseMessages.sidebarNote(current),
                    onLogout = onLogout,
                )
            }
        }
    }
}

@Composable
private fun ExpiryStrip(message: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.tertiaryContainer,
    ) {
        Text(
            message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
}

@Composable
private fun TermsGate(state: DesktopSessionState.LoggedIn, subscriptionNote: String, onLogout: () -> Unit) {
    // Also resolved from the session store, so acceptance state does not carry over to the next
    // login.
    val termsVm = koinViewModel<TermsGateViewModel>()
    val needs by termsVm.needsAcceptance.collectAsState()
    val saving by termsVm.isSaving.collectAsState()
    when (needs) {
        null -> Unit // not yet known
        true -> TermsAcceptanceScreen(
            businessName = VENDOR_LEGAL_NAME,
            isSaving = saving,
            onAccept = termsVm::accept,
        )
        // The main shell appears only after terms are known to be accepted.
        false -> DesktopMainShell(
            employeeName = state.employeeName,
            employeeRole = state.employeeRole,
            subscriptionNote = subscriptionNote,
            onLogout = onLogout,
        )
    }
}

/**
 * Panel that lets the user export all of their records as a single Excel file. Shown on the
 * Settings › Books tab.
 */
@Composable
internal fun BookExportSection() {
    // Collecting uiState as Compose state redraws the panel whenever the export state changes.
    val exportVm = koinViewModel<BookExportViewModel>()
    val exportState by exportVm.uiState.collectAsState()
    // The export callback is remembered per view model, so the panel receives the same lambda on
    // every recomposition.
    BookExportPanel(
        state = exportState,
        onExport = remember(exportVm) { { exportVm.onEvent(BookExportAction.Export) } },
        description =
            "Your records are safe on this computer, and they are yours. " +
                "You can save all of them as one Excel file at any time, " +
                "whatever the state of your subscription.",
    )
}
