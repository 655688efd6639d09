/*
 * Forwards repository visit rows between the state's fromDate and toDate into this collector,
 * returning once that flow completes.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.database.dao.VisitActivityRow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<VisitActivityRow>>.emitVisitsInRange(viewModel: SalesmanReportViewModel, s: SalesmanReportUiState) {
    emitAll(viewModel.repository.getVisitsInRange(s.fromDate, s.toDate))
}
