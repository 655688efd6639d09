/*
 * Lists, as one closed set, every input the item performance report can receive, so a `when` over
 * ItemPerformanceAction can cover each case without an else branch.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.export.ExportFormat

sealed interface ItemPerformanceAction {
    /**
     * Date bounds come in two forms: raw typed text, passed on unparsed, or a picked instant given
     * as epoch milliseconds.
     */
    data class UpdateFromDateText(val text: String) : ItemPerformanceAction
    data class UpdateToDateText(val text: String) : ItemPerformanceAction
    data class PickFromDate(val epochMillis: Long) : ItemPerformanceAction
    data class PickToDate(val epochMillis: Long) : ItemPerformanceAction
    data class SelectMeasure(val measure: ItemPerformanceMeasure) : ItemPerformanceAction
    data class SelectDirection(val direction: ItemPerformanceDirection) : ItemPerformanceAction
    data class SetCategories(val categories: Set<String>) : ItemPerformanceAction
    data class SetBrands(val brands: Set<String>) : ItemPerformanceAction
    data class UpdateCategorySearch(val query: String) : ItemPerformanceAction
    data class UpdateBrandSearch(val query: String) : ItemPerformanceAction
    data class SetNoSalesOnly(val enabled: Boolean) : ItemPerformanceAction
    data class Export(val format: ExportFormat) : ItemPerformanceAction
}
