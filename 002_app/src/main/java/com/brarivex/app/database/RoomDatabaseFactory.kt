package com.brarivex.app.database

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * Opens the program's database, `distro.db` in [baseDir] (by default `~/Distro`), on the bundled
 * SQLite driver. The folder is created when missing; Room creates or validates the schema on the
 * first query.
 */
fun getRoomDatabase(baseDir: File = File(System.getProperty("user.home"), "Distro")): AppDatabase {
    baseDir.mkdirs()
    return Room.databaseBuilder<AppDatabase>(
        name = File(baseDir, "distro.db").absolutePath,
        factory = { AppDatabaseConstructor.initialize() },
    )
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()
}
