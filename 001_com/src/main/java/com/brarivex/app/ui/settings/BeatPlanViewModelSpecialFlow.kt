package com.brarivex.app.ui.settings

import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits, for [panel], a [Triple] of the panel, the shops on its route and the
 * candidates from the panel's source. A panel without a route emits null.
 */
internal suspend fun BeatPlanViewModel.emitPanelRows(
    collector: FlowCollector<Triple<BeatPlanViewModel.PanelLocal, List<PartyEntity>, List<PartyEntity>>?>,
    panel: BeatPlanViewModel.PanelLocal,
) {
    val routeId = panel.routeId
    // A panel with no route emits one null and completes without observing any repository flow.
    if (routeId == null) {
        collector.emitAll(flowOf(null))
        return
    }
    // combine emits only once both flows have emitted, then again whenever either changes, pairing
    // the latest lists.
    collector.emitAll(
        combine(
            repository.observeShopsOnRoute(routeId),
            when (panel.source) {
                // The source is read once per call, so switching it takes a new panel.
                ShopSource.Unrouted -> repository.observeUnroutedCustomers()
                ShopSource.OtherBeats -> repository.observeCustomersOnOtherRoutes(routeId)
            },
        ) { assigned, candidates -> Triple(panel, assigned, candidates) },
    )
}
