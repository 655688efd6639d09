package com.brarivex.app.di

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.Gstr1Dao
import com.brarivex.app.database.dao.Gstr2bDao
import com.brarivex.app.database.dao.Gstr3bDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.repository.CustomerPerformanceRepository
import com.brarivex.app.repository.GstSummaryRepository
import com.brarivex.app.repository.Gstr1Repository
import com.brarivex.app.repository.Gstr3bRepository
import com.brarivex.app.repository.HomeDashboardRepository
import com.brarivex.app.repository.ItemPerformanceRepository
import com.brarivex.app.repository.PartyOutstandingRepository
import com.brarivex.app.repository.PurchaseReconciliationRepository
import com.brarivex.app.repository.PurchaseRegisterRepository
import com.brarivex.app.repository.ReturnRegisterRepository
import com.brarivex.app.repository.SalesByBrandRepository
import com.brarivex.app.repository.SalesRegisterRepository
import com.brarivex.app.repository.StockLedgerRepository
import com.brarivex.app.repository.StockStatementRepository
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Every dispatcher lookup below asks for CoroutineDispatcher under this qualifier. The dispatcher
 * must therefore be declared with the same name. An unqualified CoroutineDispatcher definition
 * does not satisfy these lookups, and resolution fails when the repository is built.
 */
private val IoDispatcher: StringQualifier = named("IoDispatcher")

/**
 * These helpers extend a Koin Scope, so each get resolves only when the helper runs, not when this
 * file loads. A dependency without a definition surfaces only at that point.
 */
private fun Scope.stockLedgerRepository() = StockLedgerRepository(
    get<ItemDao>(),
    get<CategoryDao>(),
    get<BrandDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.stockStatementRepository() = StockStatementRepository(
    get<ItemDao>(),
    get<BatchDao>(),
    get<InvoiceRegisterDao>(),
    get<AdjustmentDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

/**
 * Besides DAOs, this pulls StockLedgerRepository and PartyOutstandingRepository from the
 * container. Both must have definitions of their own, not only the private builder helpers in this
 * file.
 */
private fun Scope.homeDashboardRepository() = HomeDashboardRepository(
    get<InvoiceRegisterDao>(),
    get<CollectionRegisterDao>(),
    get<OrderDao>(),
    get<MasterDataDao>(),
    get<StockLedgerRepository>(),
    get<PartyOutstandingRepository>(),
    get<AdjustmentDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.salesByBrandRepository() = SalesByBrandRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.itemPerformanceRepository() = ItemPerformanceRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.customerPerformanceRepository() = CustomerPerformanceRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.gstSummaryRepository() = GstSummaryRepository(
    get<InvoiceRegisterDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.gstr1Repository() = Gstr1Repository(
    get<Gstr1Dao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.gstr3bRepository() = Gstr3bRepository(
    get<Gstr3bDao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.purchaseReconciliationRepository() = PurchaseReconciliationRepository(
    get<Gstr2bDao>(),
    get<MasterDataDao>(),
    get<CoroutineDispatcher>(IoDispatcher),
)

private fun Scope.salesRegisterRepository() = SalesRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
    get<BatchDao>(),
    get<RouteDao>(),
    get<VanLoadDao>(),
)

private fun Scope.purchaseRegisterRepository() = PurchaseRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
    get<BatchDao>(),
)

private fun Scope.returnRegisterRepository() = ReturnRegisterRepository(
    get<InvoiceRegisterDao>(),
    get<MasterDataDao>(),
)
