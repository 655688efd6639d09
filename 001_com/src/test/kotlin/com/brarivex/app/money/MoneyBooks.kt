/*
 * Test fixture that seeds a fresh database inside the program's Koin graph and offers helpers that
 * the money tests share. The constructor writes the data its KDoc lists before any test code runs,
 * then stores a session for the owner, so every view model fetched afterwards sees the owner
 * signed in. Helpers raise sales through the billing repository, add batches, and read balances,
 * documents and batch stock back by id. Tests wrap it in use, so close shuts the graph down when
 * each test ends.
 */
package com.brarivex.app.money

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.BillingRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * The program's Koin graph over a fresh database, holding a complete company profile, the signed-in
 * owner, a salesman, one supplier, one customer, one route and one 12% GST item.
 */
class MoneyBooks(dir: File, supplierBalance: Double = 0.0) : AutoCloseable {
    /**
     * A new graph is built over dir, and db is taken from it, so the seeded rows and the view
     * models share one database.
     */
    val graph = TestGraph(dir)
    val db: AppDatabase = graph.koin.get()

    init {
        // runBlocking keeps the constructor from returning until every row has been written.
        runBlocking {
            db.masterDataDao().upsertCompany(
                CompanyEntity(COMPANY, name = "Brarivex Traders", gstin = "19ABCDE1234F1Z5", state = IndianState.WEST_BENGAL),
            )
            db.masterDataDao().insertEmployee(EmployeeEntity(OWNER, "Owner", EmployeeRole.OWNER, "", true, "owner1", ""))
            db.masterDataDao().insertEmployee(EmployeeEntity(SALESMAN, "Ravi", EmployeeRole.SALESMAN, "", true, "sales1", ""))
            db.routeDao().insertRoute(RouteEntity(ROUTE, "Memari"))
            // supplierBalance sets the supplier's opening pending balance, while the customer
            // always starts at 0.
            db.masterDataDao().insertParty(party(SUPPLIER, PartyType.SUPPLIER, "Hindustan Supplies", supplierBalance))
            db.masterDataDao().insertParty(party(CUSTOMER, PartyType.CUSTOMER, "Maa Tara Stores", 0.0))
            db.itemDao().insertItem(
                ItemEntity(
                    ITEM, "Biscuit 100g", "1905", "", null, GstRate.GST_12, Uom.PCS, null, 1, null, 1, 0,
                    sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 10.0, priceTierId = null,
                ),
            )
        }
        // Marks the owner as signed in for distributor dist-1 with a fixed token.
        graph.session.save("token", OWNER, "Owner", "OWNER", "dist-1")
    }

    inline fun <reified T : Any> get(): T = graph.koin.get()

    /**
     * Reads pendingBalance, and the !! throws if no party has that id.
     */
    suspend fun balanceOf(partyId: String): Double = db.masterDataDao().getPartyById(partyId)!!.pendingBalance

    suspend fun documents(partyId: String, type: InvoiceType) = db.purchaseDao().getInvoicesForPartyByType(partyId, type)

    /**
     * Returns null when the item has no batch with that number, which the tests use to show that
     * nothing was stocked.
     */
    suspend fun stock(batchNumber: String): Int? = db.batchDao().getBatchByItemAndNumber(ITEM, batchNumber)?.currentStockBase

    /** A batch of the item with [qty] pieces in stock. */
    suspend fun addBatch(id: String, number: String, qty: Int) = db.batchDao().insertBatch(
        BatchEntity(id, ITEM, number, System.currentTimeMillis() + 365 * DAY, qty, qty, 50.0, 80.0),
    )

    /** A sales bill to the customer, raised [daysAgo] days ago through the billing repository. */
    suspend fun sale(id: String, number: String, total: Double, daysAgo: Int) = get<BillingRepository>().saveInvoice(
        InvoiceEntity(id, CUSTOMER, number, System.currentTimeMillis() - daysAgo * DAY, InvoiceType.SALES, total, 0.0, 0.0, 0.0, 0.0, 0.0, total),
        emptyList(), CUSTOMER, total,
    )

    override fun close() = graph.close()

    companion object {
        const val COMPANY = "company-1"
        const val OWNER = "emp-owner"
        const val SALESMAN = "emp-ravi"
        const val ROUTE = "route-memari"
        const val SUPPLIER = "party-supplier"
        const val CUSTOMER = "party-customer"
        const val ITEM = "item-biscuit"
        // The number of milliseconds in a day, 24 × 60 × 60 × 1000; because it is a Long, daysAgo
        // × DAY is also computed as a Long.
        const val DAY = 86_400_000L

        // Formats a date as two-digit day, month and year in the default time zone, the way the
        // purchase form's date is typed; for example, 31 March 2024 becomes 310324.
        fun ddmmyy(epochMillis: Long): String = SimpleDateFormat("ddMMyy").format(Date(epochMillis))

        // Builds a party registered for GST in West Bengal, with balance as its opening pending
        // balance.
        private fun party(id: String, type: PartyType, name: String, balance: Double) = PartyEntity(
            id, type, name, "", null, "", IndianState.WEST_BENGAL, GstRegistrationType.REGULAR, "", 0.0, 0.0, balance, "", "",
            channel = CustomerChannel.RETAIL,
        )
    }
}

/** The first value of this flow that satisfies [predicate], waiting at most ten seconds. */
suspend fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = withTimeout(10_000) { first(predicate) }
