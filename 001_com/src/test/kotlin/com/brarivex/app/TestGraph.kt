package com.brarivex.app

import com.brarivex.app.database.getRoomDatabase
import com.brarivex.app.di.appModule
import com.brarivex.app.session.DesktopSessionManager
import java.io.File
import java.util.UUID
import java.util.prefs.Preferences
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.koin.dsl.koinApplication

/**
 * The program's own Koin graph, as main joins it, over a database and licence folder in [dir]
 * (by default a fresh temporary folder) and preference nodes of its own. [baseUrl]
 * defaults to a port nothing listens on.
 */
class TestGraph(
    dir: File = createTempDirectory("distro-test").toFile(),
    baseUrl: String = "http://localhost:9/api/",
    bootstrapApiKey: String = ServerConfig.BOOTSTRAP_API_KEY,
) : AutoCloseable {
    private val node = "com/brarivex/app/test-${UUID.randomUUID()}"
    private val database = getRoomDatabase(dir)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val session = DesktopSessionManager(prefsNode = "$node/session")
    val koin = koinApplication {
        allowOverride(false)
        modules(
            desktopAppModule(
                database, scope, session,
                baseUrl = baseUrl,
                bootstrapApiKey = bootstrapApiKey,
                licenseDirectory = dir,
                licensePrefsNode = "$node/license",
                themePrefsNode = "$node/theme",
                sidebarPrefsNode = "$node/sidebar",
                counterPrefsNode = "$node/counter",
                lastLoginPrefsNode = "$node/last_login",
            ),
            appModule,
        )
    }.koin

    inline fun <reified T : Any> get(): T = koin.get()

    override fun close() {
        koin.close()
        scope.cancel()
        // Room runs each query as a child of its own scope but frees the connections on close
        // without waiting for them: a query a view model still has running would crash the JVM.
        runBlocking { database.getCoroutineScope().coroutineContext.job.cancelAndJoin() }
        database.close()
        Preferences.userRoot().node(node).removeNode()
    }
}
