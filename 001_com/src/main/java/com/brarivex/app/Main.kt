/*
 * Starts the desktop counter app. The entry point sets the macOS application name, then the
 * Compose application runs App, which installs crash telemetry, opens the Room database, builds a
 * shared IO coroutine scope and a session manager, and starts Koin with the desktop and common
 * modules. App then wires image loading and the telemetry identity, starts the sync worker and
 * licence manager resolved from Koin, and shows a maximised window. Closing that window cancels
 * the shared scope before exiting, and logout runs on the same scope through LoginRepository.
 */
package com.brarivex.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import coil3.SingletonImageLoader
import com.brarivex.app.database.getRoomDatabase
import com.brarivex.app.di.StorageHttpClient
import com.brarivex.app.di.appModule
import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.session.DesktopSessionManager
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.telemetry.Surface
import com.brarivex.app.telemetry.TelemetryConfig
import com.brarivex.app.telemetry.TelemetryEvent
import com.brarivex.app.telemetry.TelemetryInstaller
import com.brarivex.app.telemetry.TelemetryProbe
import com.brarivex.app.telemetry.bindDesktopTelemetryIdentity
import com.brarivex.app.ui.common.distroImageLoader
import distro.composeapp.generated.resources.Res
import distro.composeapp.generated.resources.distro_app_icon
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.core.context.startKoin

fun main() {
    // Set before application starts the AWT toolkit, which reads this property for the macOS
    // menu-bar name.
    System.setProperty("apple.awt.application.name", "Distro")
    runApp()
}

private fun runApp() {
        application {
            App()
        }
}

/**
 * The program's start: telemetry, the database, Koin, the background workers, then the window.
 */
@Composable
private fun ApplicationScope.App() {
        // ─── Telemetry ────────────────────────────────────────────────────
        val crashReporter =
            TelemetryInstaller.install(
                TelemetryConfig(
                    dsn = ServerConfig.SENTRY_DSN,
                    environment = ServerConfig.ENVIRONMENT,
                    release = "com.brarivex.app@${AppVersion.NAME}",
                    surface = Surface.DESKTOP_COUNTER,
                    tracesSampleRate = 0.0,
                    debug = ServerConfig.TELEMETRY_PROBE,
                ),
            )
        // The probe event is sent only when DISTRO_TELEMETRY_PROBE is 1; its marker is the launch
        // time in milliseconds, so each run's probe can be told apart.
        if (ServerConfig.TELEMETRY_PROBE) {
            TelemetryProbe.fire(
                reporter = crashReporter,
                surface = Surface.DESKTOP_COUNTER,
                marker = System.currentTimeMillis().toString(),
            )
        }

        val database = getRoomDatabase()
        // SupervisorJob keeps one failed child coroutine from cancelling its siblings, and any
        // uncaught exception is reported to crashReporter as an unhandled desktop-counter event.
        val appScope =
            CoroutineScope(
                SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
                    crashReporter.recordHandled(e, TelemetryEvent.Unhandled(Surface.DESKTOP_COUNTER))
                },
            )
        // Made before Koin so that one instance can be passed to desktopAppModule, the telemetry
        // binding and the window content alike.
        val desktopSessionManager = DesktopSessionManager()

        // Koin must be started before the image loader factory and the get calls below resolve
        // anything from it.
        val koin =
            startKoin {
                modules(
                    desktopAppModule(database, appScope, desktopSessionManager, crashReporter = crashReporter),
                    appModule,
                )
            }
        // Configure Coil image loading; the storage HTTP client is resolved when the loader is built
        SingletonImageLoader.setSafe { context ->
            distroImageLoader(context, koin.koin.get<HttpClient>(StorageHttpClient))
        }

        // Bind telemetry identity to the desktop session and this machine's licence code
        appScope.bindDesktopTelemetryIdentity(
            sessionManager = desktopSessionManager,
            crashReporter = crashReporter,
            machineCode = koin.koin.get<DesktopLicenseManager>().currentMachineCode,
        )

        // Start background sync
        koin.koin.get<DesktopSyncWorker>().start()

        // Start licence management
        koin.koin.get<DesktopLicenseManager>().start()

        // Resolved once here so the logout callback captures this instance.
        val loginRepository = koin.koin.get<LoginRepository>()
        val windowState = rememberWindowState(placement = WindowPlacement.Maximized)

        // Closing the window cancels appScope first, stopping its coroutines, then ends the
        // application.
        Window(
            onCloseRequest = {
                appScope.cancel()
                exitApplication()
            },
            state = windowState,
            title = "Distro Counter",
            icon = painterResource(Res.drawable.distro_app_icon),
        ) {
            // Keying remember on appScope and loginRepository keeps the same logout lambda across
            // recompositions while both stay the same.
            DesktopAppContent(
                sessionManager = desktopSessionManager,
                onLogout =
                    remember(appScope, loginRepository) {
                        {
                            // Logout runs on appScope's IO dispatcher so the UI thread is not
                            // blocked, and a failure goes to the scope's exception handler.
                            appScope.launch {
                                loginRepository.logout()
                            }
                        }
                    },
            )
        }
}
