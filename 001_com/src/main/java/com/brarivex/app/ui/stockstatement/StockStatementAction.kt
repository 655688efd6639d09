/*
 * Lists every input the stock statement screen can raise as a sealed interface, so a when over
 * actions can be exhaustive.
 */
package com.brarivex.app.ui.stockstatement

import com.brarivex.app.export.ExportFormat

sealed interface StockStatementAction {
    data class UpdateFromDateText(val text: String) : StockStatementAction
    data class UpdateToDateText(val text: String) : StockStatementAction
    /**
     * Each date has two forms: a String from text entry, or epoch milliseconds from a picker.
     */
    data class PickFromDate(val epochMillis: Long) : StockStatementAction
    data class PickToDate(val epochMillis: Long) : StockStatementAction
    data class UpdateSearch(val query: String) : StockStatementAction
    data class ToggleSort(val field: StockStatementSortField) : StockStatementAction
    data class Export(val format: ExportFormat) : StockStatementAction
}
