/*
 * Streams the repository's collections for the state's fromDate to toDate range into this
 * collector.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.database.entity.CollectionWithDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<CollectionWithDetails>>.emitCollectionsInRange(viewModel: SalesmanReportViewModel, s: SalesmanReportUiState) {
    // emitAll suspends until the upstream flow completes.
    emitAll(viewModel.repository.getCollectionsInRange(s.fromDate, s.toDate))
}
