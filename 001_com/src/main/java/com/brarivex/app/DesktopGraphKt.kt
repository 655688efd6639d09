package com.brarivex.app

import com.brarivex.app.licensing.DesktopLicenseManager
import com.brarivex.app.licensing.FieldSeatProvider
import com.brarivex.app.licensing.LicenseStatus
import com.brarivex.app.repository.DesktopSyncPendingCountsRepository
import com.brarivex.app.sync.DesktopSyncWorker
import com.brarivex.app.ui.bookexport.BookExportViewModel
import com.brarivex.app.ui.counters.CounterSeatsViewModel
import com.brarivex.app.ui.license.LicenseGateViewModel
import com.brarivex.app.ui.login.DesktopLoginViewModel
import com.brarivex.app.ui.ordermanagement.OrdersManagementViewModel
import com.brarivex.app.ui.sync.DesktopManualSyncTrigger
import com.brarivex.app.ui.sync.DesktopSyncStateHolder
import com.brarivex.app.ui.sync.DesktopSyncViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * licenseManager comes in as a parameter, not from the graph.
 */
fun desktopAppModule(licenseManager: DesktopLicenseManager): Module = module {
    // Field seats come from the active license; no license means no seats.
    single<FieldSeatProvider> {
        // The status is read on every call, not captured once, so a license change alters the seat
        // count without rebuilding this single.
        FieldSeatProvider {
            (licenseManager.status.value as? LicenseStatus.Licensed)?.payload?.maxFieldUsers ?: 0
        }
    }

    viewModel { LicenseGateViewModel(get()) }

    viewModel {
        BookExportViewModel(
            get(),
            get(),
            "26.10.0",
            { System.currentTimeMillis() },
        )
    }

    // The supplier returns the current license status each time it is invoked.
    viewModel {
        CounterSeatsViewModel(
            get(),
            get(),
            { licenseManager.status.value },
        )
    }

    viewModel {
        DesktopLoginViewModel(
            get(),
            get(),
            get(),
            get(),
        )
    }

    viewModel {
        OrdersManagementViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // The sync worker itself serves as the sync state holder.
    single<DesktopSyncStateHolder> { get<DesktopSyncWorker>() }

    // The worker is resolved on each trigger, not when the trigger is created.
    single<DesktopManualSyncTrigger> {
        DesktopManualSyncTrigger { get<DesktopSyncWorker>().triggerNow() }
    }

    // Each get() resolves by its parameter's type, so every one of the thirteen types must have a
    // binding in the graph.
    single {
        DesktopSyncPendingCountsRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    viewModel {
        DesktopSyncViewModel(
            get(),
            get(),
            get(),
            get(),
        )
    }
}
