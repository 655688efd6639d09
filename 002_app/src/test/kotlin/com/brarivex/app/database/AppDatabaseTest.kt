/*
 * Opens the Room database twice over one temporary directory. It shows that getRoomDatabase
 * creates distro.db and that rows written before close come back after reopening. The generated
 * schema delegate must also accept the tables found in that file.
 */
package com.brarivex.app.database

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.database.entity.LocalTenantEntity
import com.brarivex.app.database.entity.RouteEntity
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class AppDatabaseTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `database is created on a new file and reopens with its rows after close`(): Unit = runBlocking {
        val first = getRoomDatabase(dir)
        // A new directory has no tenant row, so currentTenant starts out null.
        assertNull(first.localTenantDao().currentTenant())
        first.localTenantDao().setTenant(LocalTenantEntity(distributorId = "D-1"))
        first.routeDao().insertRoute(RouteEntity(id = "r1", name = "North", beatDays = setOf(BeatDay.MON, BeatDay.THU)))
        first.close()
        // distro.db is the file name getRoomDatabase writes inside dir, and the raw check below
        // opens it by that name.
        assertTrue(File(dir, "distro.db").isFile)

        // Reopening runs Room's identity-hash check and schema validation against the stored file.
        val second = getRoomDatabase(dir)
        try {
            assertEquals("D-1", second.localTenantDao().currentTenant())
            val route = second.routeDao().getRouteById("r1")
            assertEquals("North", route?.name)
            // The set of BeatDay values reads back equal to the set that was written.
            assertEquals(setOf(BeatDay.MON, BeatDay.THU), route?.beatDays)
        } finally {
            second.close()
        }
        // Room validates tables only when it creates over an existing schema, so the delegate's
        // expected shapes are checked against the file directly.
        BundledSQLiteDriver().open(File(dir, "distro.db").path).use { connection ->
            val result = AppDatabaseOpenDelegate(AppDatabase_Impl()).onValidateSchema(connection)
            assertTrue(result.isValid, result.expectedFoundMsg)
        }
    }
}
