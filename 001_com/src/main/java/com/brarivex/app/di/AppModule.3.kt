package com.brarivex.app.di

import com.brarivex.app.repository.CollectionRegisterRepository
import com.brarivex.app.repository.DailySalesReportRepository
import com.brarivex.app.repository.HandoverRepository
import com.brarivex.app.repository.OrderRegisterRepository
import com.brarivex.app.repository.PartyOutstandingRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SalesmanReportRepository
import com.brarivex.app.repository.SupplierPaymentRegisterRepository
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.repository.VoucherRepository
import com.brarivex.app.repository.WriteOffRegisterRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

// Qualifier of the CoroutineDispatcher the repositories run their IO work on.
private val IoDispatcher: StringQualifier = named("IoDispatcher")

/**
 * Each factory takes the ParametersHolder only to match the argument of the single lambda. It is
 * never read, so parameters passed at injection have no effect.
 */
private fun Scope.createOrderRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): OrderRegisterRepository =
    OrderRegisterRepository(get(), get(), get(IoDispatcher))

/**
 * Every plain get() resolves by the constructor parameter's type, so two parameters of the same
 * type would both receive the same instance. Only the dispatcher is chosen by the IoDispatcher
 * qualifier.
 */
private fun Scope.createDailySalesReportRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): DailySalesReportRepository =
    DailySalesReportRepository(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createSalesmanReportRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): SalesmanReportRepository =
    SalesmanReportRepository(get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createPartyOutstandingRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): PartyOutstandingRepository =
    PartyOutstandingRepository(get(), get(), get(), get(), get(), get(IoDispatcher))

private fun Scope.createCollectionRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): CollectionRegisterRepository =
    CollectionRegisterRepository(get(), get(), get(IoDispatcher))

private fun Scope.createSupplierPaymentRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): SupplierPaymentRegisterRepository =
    SupplierPaymentRegisterRepository(get(), get(IoDispatcher))

private fun Scope.createHandoverRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): HandoverRepository =
    HandoverRepository(get(), get(IoDispatcher))

/**
 * Both arguments are resolved by type alone, with no IoDispatcher qualifier.
 */
private fun Scope.createVoucherRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): VoucherRepository =
    VoucherRepository(get(), get())

private fun Scope.createPaymentAllocationRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): PaymentAllocationRepository =
    PaymentAllocationRepository(get(), get(IoDispatcher))

private fun Scope.createWriteOffRegisterRepository(@Suppress("UNUSED_PARAMETER") p: ParametersHolder): WriteOffRegisterRepository =
    WriteOffRegisterRepository(get(), get(IoDispatcher))

/**
 * Koin DI module — repositories, each resolving its DAOs from the Koin scope.
 */
val appModule = module {
    // Repositories — singletons shared across the app
    single { VanLoadRepository(get(), get(), get(), get(), get()) }

    // single builds its instance on first request and reuses it afterwards. A dependency that
    // cannot be resolved fails at that first request, not when the module is loaded.
    single { createOrderRegisterRepository(it) }

    single { createDailySalesReportRepository(it) }

    single { createSalesmanReportRepository(it) }

    single { createPartyOutstandingRepository(it) }

    single { createCollectionRegisterRepository(it) }

    single { createSupplierPaymentRegisterRepository(it) }

    single { createHandoverRepository(it) }

    single { createVoucherRepository(it) }

    single { createPaymentAllocationRepository(it) }

    single { createWriteOffRegisterRepository(it) }
}
