/*
 * Forwards repository new-shop counts between the state's fromDate and toDate into this collector,
 * returning once that flow completes.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.database.dao.NewShopCount
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<NewShopCount>>.emitNewShopsInRange(viewModel: SalesmanReportViewModel, s: SalesmanReportUiState) {
    emitAll(viewModel.repository.getNewShopsInRange(s.fromDate, s.toDate))
}
