/*
 * Merges sixteen observed DAO queries, all pending-sync lists plus a failed-invoice count, into
 * one flow of DesktopPendingData. The sources are grouped into four private sub-flows, each folded
 * into a small holder, and pendingData copies every holder field into the final object by name.
 * Typed combine overloads take at most five flows, and the setup group has six sources, so
 * categories, brands and tiers are first packed into a Triple. Every combine waits until each of
 * its sources has emitted once, so pendingData emits nothing until all sixteen queries have
 * produced a value. After that, any single source emitting produces a fresh DesktopPendingData
 * built from the latest values of all the others. The flows are cold and the DAOs are only
 * captured by these flow definitions, so each collector of pendingData starts its own
 * subscriptions.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.PendingAdjustmentSummary
import com.brarivex.app.database.dao.PendingAllocationSummary
import com.brarivex.app.database.dao.PendingBatchSummary
import com.brarivex.app.database.dao.PendingExpenseSummary
import com.brarivex.app.database.dao.PendingInvoiceSummary
import com.brarivex.app.database.dao.PendingPaymentSummary
import com.brarivex.app.database.dao.PendingVanLoadSummary
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combined pending-items data for desktop sync, built from smaller sub-flows.
 */
class DesktopSyncPendingCountsRepository(
    categoryDao: CategoryDao,
    brandDao: BrandDao,
    priceTierDao: PriceTierDao,
    routeDao: RouteDao,
    itemDao: ItemDao,
    batchDao: BatchDao,
    masterDataDao: MasterDataDao,
    invoiceRegisterDao: InvoiceRegisterDao,
    supplierPaymentDao: SupplierPaymentDao,
    paymentAllocationDao: PaymentAllocationDao,
    adjustmentDao: AdjustmentDao,
    expenseDao: ExpenseDao,
    vanLoadDao: VanLoadDao,
) {
    /** Sub-flow 1: org/setup entities (categories, brands, tiers, routes, companies, employees) */
    private val orgData: Flow<OrgData> = combine(
        combine(
            categoryDao.observePendingSyncCategories(),
            brandDao.observePendingSyncBrands(),
            priceTierDao.observePendingSyncPriceTiers(),
        ) { cats, brands, tiers -> Triple(cats, brands, tiers) },
        routeDao.observePendingSyncRoutes(),
        masterDataDao.observePendingSyncCompanies(),
        masterDataDao.observePendingSyncEmployees(),
    ) { catsBrandsTiers, routes, companies, employees ->
        OrgData(
            categories = catsBrandsTiers.first,
            brands = catsBrandsTiers.second,
            priceTiers = catsBrandsTiers.third,
            routes = routes,
            companies = companies,
            employees = employees,
        )
    }

    /** Sub-flow 2: inventory + parties + sales */
    private val inventoryAndSales: Flow<InventoryAndSales> = combine(
        itemDao.observePendingSyncItems(),
        batchDao.observePendingSyncBatchSummaries(),
        masterDataDao.observePendingSyncAllParties(),
        invoiceRegisterDao.observePendingSyncInvoices(),
    ) { items, batches, parties, invoices ->
        InventoryAndSales(
            items = items,
            batches = batches,
            parties = parties,
            invoices = invoices,
        )
    }

    /** Sub-flow 3: payments + allocations + expenses + failed count */
    private val paymentData: Flow<PaymentData> = combine(
        invoiceRegisterDao.observeFailedInvoiceCount(),
        supplierPaymentDao.observePendingSyncPaymentsList(),
        paymentAllocationDao.observePendingSyncAllocationsList(),
        expenseDao.observePendingSyncExpensesList(),
    ) { failedCount, payments, allocations, expenses ->
        PaymentData(
            failedInvoiceCount = failedCount,
            supplierPayments = payments,
            allocations = allocations,
            expenses = expenses,
        )
    }

    /** Sub-flow 4: adjustments + van loads */
    private val stockOps: Flow<StockOps> = combine(
        adjustmentDao.observePendingSyncAdjustmentsList(),
        vanLoadDao.observePendingSyncVanLoadsList(),
    ) { adjustments, vanLoads ->
        StockOps(
            adjustments = adjustments,
            vanLoads = vanLoads,
        )
    }

    /** Combined flow emitting the full [DesktopPendingData]. */
    val pendingData: Flow<DesktopPendingData> = combine(
        orgData, inventoryAndSales, paymentData, stockOps,
    ) { org, inv, pay, stock ->
        DesktopPendingData(
            categories = org.categories,
            brands = org.brands,
            priceTiers = org.priceTiers,
            routes = org.routes,
            companies = org.companies,
            employees = org.employees,
            items = inv.items,
            batches = inv.batches,
            parties = inv.parties,
            invoices = inv.invoices,
            failedInvoiceCount = pay.failedInvoiceCount,
            supplierPayments = pay.supplierPayments,
            paymentAllocations = pay.allocations,
            adjustments = stock.adjustments,
            expenses = pay.expenses,
            vanLoads = stock.vanLoads,
        )
    }

    // Intermediate data holders
    private data class OrgData(
        val categories: List<CategoryEntity>,
        val brands: List<BrandEntity>,
        val priceTiers: List<PriceTierEntity>,
        val routes: List<RouteEntity>,
        val companies: List<CompanyEntity>,
        val employees: List<EmployeeEntity>,
    )

    /**
     * Holds the four inventory and sales sources. Items and parties arrive as full entities, while
     * batches and invoices arrive as summary rows. Parties come from masterDataDao rather than a
     * party-specific DAO. Invoices here and failedInvoiceCount in PaymentData come from two
     * separate invoiceRegisterDao flows that are combined in different sub-flows. If one database
     * change makes both of them emit, pendingData can emit twice: first with the new invoice list
     * and the old count, then with both updated. Collectors should treat each emission as a
     * snapshot that may be briefly inconsistent across holders.
     */
    private data class InventoryAndSales(
        val items: List<ItemEntity>,
        val batches: List<PendingBatchSummary>,
        val parties: List<PartyEntity>,
        val invoices: List<PendingInvoiceSummary>,
    )

    /**
     * Of the four holders, only this one carries a non-list field: failedInvoiceCount comes from
     * invoiceRegisterDao, not from a payment DAO, and pendingData copies it unchanged. Fields are
     * mapped by name, so expenses can sit after adjustments in the final object even
     * though expenses travel in this holder. Any of the four sources emitting rebuilds the holder
     * with the latest values of the other three.
     */
    private data class PaymentData(
        val failedInvoiceCount: Int,
        val supplierPayments: List<PendingPaymentSummary>,
        val allocations: List<PendingAllocationSummary>,
        val expenses: List<PendingExpenseSummary>,
    )

    /**
     * Holds the two stock sources, adjustments and van loads, the smallest of the four groups.
     * Because combine needs a first value from each of them, an empty list counts as a value. For
     * example, if there are no pending van loads but that query has emitted an empty list,
     * StockOps is still built and pendingData receives vanLoads as an empty list rather than
     * waiting. Adjustments are read from this holder even though they sit between
     * paymentAllocations and expenses in the final object.
     */
    private data class StockOps(
        val adjustments: List<PendingAdjustmentSummary>,
        val vanLoads: List<PendingVanLoadSummary>,
    )
}
