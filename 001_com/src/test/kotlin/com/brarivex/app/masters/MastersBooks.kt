package com.brarivex.app.masters

import com.brarivex.app.ServerConfig
import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ItemEntity
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * The program's Koin graph over a fresh database with a company in West Bengal and, unless
 * [signedIn] is false, a signed-in employee of [role] (the owner by default).
 */
class MastersBooks(
    dir: File,
    role: EmployeeRole = EmployeeRole.OWNER,
    baseUrl: String = "http://localhost:9/api/",
    bootstrapApiKey: String = ServerConfig.BOOTSTRAP_API_KEY,
    signedIn: Boolean = true,
) : AutoCloseable {
    val graph = TestGraph(dir, baseUrl, bootstrapApiKey)
    val db: AppDatabase = graph.koin.get()

    init {
        runBlocking {
            db.masterDataDao().upsertCompany(CompanyEntity(COMPANY, name = "Brarivex Traders", state = IndianState.WEST_BENGAL))
            db.masterDataDao().insertEmployee(EmployeeEntity(USER, "Owner", role, "", true, "owner1", ""))
        }
        if (signedIn) graph.session.save("token", USER, "Owner", role.name, "dist-1")
    }

    inline fun <reified T : Any> get(): T = graph.koin.get()

    /** A plain 5% item straight into the database. */
    suspend fun addItem(id: String, name: String) = db.itemDao().insertItem(
        ItemEntity(
            id, name, "1905", "", null, GstRate.GST_5, Uom.PCS, null, 0, null, 0, 0,
            sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 10.0, priceTierId = null,
        ),
    )

    override fun close() = graph.close()

    companion object {
        const val COMPANY = "company-1"
        const val USER = "emp-owner"
    }
}

/** The first value of this flow that satisfies [predicate], waiting at most ten seconds. */
suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(10_000) { first(predicate) }
