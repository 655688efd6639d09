package com.brarivex.app.di

import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PartyLedgerDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.SalesMemoDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.PrintSettingsProvider
import com.brarivex.app.repository.BeatPlanRepository
import com.brarivex.app.repository.BeatProgressRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.CollectionReversalRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.EmployeeRepository
import com.brarivex.app.repository.FieldCollectionRepository
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PartyLedgerRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.usecase.GetInvoiceDetailsUseCase
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every dispatcher lookup must pass this qualifier to get the IO binding. A plain
 * get<CoroutineDispatcher>() resolves a different, unqualified definition.
 */
private val IoDispatcher = named("IoDispatcher")

/**
 * Each single is created lazily on its first get() and then shared for the container's lifetime.
 * So definition order here does not matter, and a dependency with no definition fails only on
 * first resolution.
 */
val appModule = module {
    single {
        SalesMemoRepository(
            get<SalesMemoDao>(),
            get<TransactionDao>(),
            get<MasterDataDao>(),
            get<VanLoadDao>(),
            get<DocumentNumberRepository>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    single { PartyLedgerRepository(get<PartyLedgerDao>(), get<CoroutineDispatcher>(IoDispatcher)) }
    single { EmployeeRepository(get<MasterDataDao>(), get<CoroutineDispatcher>(IoDispatcher)) }
    single { CompanySettingsRepository(get<MasterDataDao>()) }
    single { BeatPlanRepository(get<RouteDao>(), get<MasterDataDao>(), get<CoroutineDispatcher>()) }
    single {
        BeatProgressRepository(
            get<PartyRepository>(),
            get<OrderRepository>(),
            get<VisitRepository>(),
            get<SessionProvider>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    // BeatProgressRepository above gets this same instance, even though it is defined later.
    single { VisitRepository(get<VisitDao>(), get<FieldCollectionDao>(), get<SessionProvider>()) }
    single { OrderRepository(get<OrderDao>()) }
    single { InvoiceRepository(get<InvoiceRegisterDao>()) }
    single {
        FieldCollectionRepository(
            get<FieldCollectionDao>(),
            get<PaymentAllocationDao>(),
            get<CoroutineDispatcher>(IoDispatcher)
        )
    }
    single {
        CollectionReversalRepository(
            get<FieldCollectionDao>(),
            get<CoroutineDispatcher>(IoDispatcher),
            get<SyncTrigger>()
        )
    }
    single { GetInvoiceDetailsUseCase(get<InvoiceRepository>()) }
    // ShareInvoiceUseCase reuses this one instance rather than building its own.
    single {
        ReprintInvoiceUseCase(
            get<BillingRepository>(),
            get<InvoiceRepository>(),
            get<InvoicePrintService>(),
            get<SchemeRepository>()
        )
    }
    single { PrintSettingsProvider(get<CompanySettingsRepository>()) }
    single {
        // The provider is resolved once when the use case is built. Only current() is called per
        // share, so later settings changes still apply.
        val printSettings = get<PrintSettingsProvider>()
        // The paper size is looked up from the current print settings each time it is needed.
        ShareInvoiceUseCase(get<ReprintInvoiceUseCase>(), get<InvoiceShareService>()) {
            printSettings.current().paperSize
        }
    }
}
