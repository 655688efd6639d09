/*
 * Forwards repository order rows between the state's fromDate and toDate into this collector,
 * returning once that flow completes.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.database.dao.OrderRegisterRow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<OrderRegisterRow>>.emitOrdersInRange(viewModel: SalesmanReportViewModel, s: SalesmanReportUiState) {
    emitAll(viewModel.repository.getOrdersInRange(s.fromDate, s.toDate))
}
