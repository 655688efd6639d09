package com.brarivex.app.di

import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.InvoiceReissueRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.ui.pricetier.PriceTiersViewModel
import com.brarivex.app.ui.scheme.SchemesViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Dispatchers are looked up by this name rather than by type alone, so every consumer of the IO
 * dispatcher must pass this qualifier.
 */
val IoDispatcher: StringQualifier = named("IoDispatcher")

val StorageHttpClient: StringQualifier = named("StorageHttpClient")

val appModule = module {

    // An unqualified get() for a dispatcher will not match this definition, because it is
    // registered only under the IoDispatcher qualifier.
    single(IoDispatcher) { Dispatchers.IO }

    // ── Repositories ───────────────────────────────────────────────────────

    single { PartyRepository(get(), get(), get(), get(), get(), get(IoDispatcher)) }

    // Each bare get() is resolved by the type of the constructor parameter in that position; only
    // the dispatcher needs a qualifier.
    single { ItemRepository(get(), get(), get(), get(), get(), get(), get(), get(IoDispatcher)) }

    single { SchemeRepository(get(), get(), get(), get(), get(IoDispatcher)) }

    // ── ViewModels ─────────────────────────────────────────────────────────

    viewModelOf(::com.brarivex.app.ui.party.AddPartyViewModel)
    // viewModelOf resolves every constructor parameter from the graph, so each parameter type must
    // have a definition in a loaded module.
    viewModelOf(::com.brarivex.app.ui.party.PartiesViewModel)
    viewModelOf(::com.brarivex.app.ui.party.PartyDetailViewModel)

    viewModelOf(::com.brarivex.app.ui.routes.RoutesViewModel)
    viewModelOf(::com.brarivex.app.ui.vanload.VanLoadViewModel)

    viewModelOf(::com.brarivex.app.ui.item.AddItemViewModel)
    viewModelOf(::com.brarivex.app.ui.item.ItemsViewModel)
    // Written as a lambda; its arguments are still resolved by type.
    viewModel { SchemesViewModel(get(), get()) }
    viewModel { PriceTiersViewModel(get()) }

    viewModelOf(::com.brarivex.app.ui.purchase.RecordPurchaseViewModel)
    viewModelOf(::com.brarivex.app.ui.purchase.PurchasesViewModel)
    viewModelOf(::com.brarivex.app.ui.billing.BillingViewModel)
    viewModelOf(::com.brarivex.app.ui.billing.InvoiceListViewModel)
    viewModelOf(::com.brarivex.app.ui.home.HomeViewModel)
    viewModelOf(::com.brarivex.app.ui.settings.SettingsViewModel)
    viewModelOf(::com.brarivex.app.ui.onboarding.OnboardingViewModel)

    // ── Numbering ──────────────────────────────────────────────────────────
    single { DocumentNumberRepository(get(), get(), get(), get(), get(IoDispatcher)) }
    // Invoice reissue writer.
    single { InvoiceReissueRepository(get(), get(), get(IoDispatcher)) }

    single { PurchaseRepository(get(), get(), get(), get(), get(), get(IoDispatcher)) }

    single {
        BillingRepository(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(IoDispatcher)
        )
    }
}
