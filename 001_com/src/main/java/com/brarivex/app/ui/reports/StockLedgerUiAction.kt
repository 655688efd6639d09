/*
 * User actions for the stock ledger report: search text, category and brand filters,
 * stock-condition checkboxes and export; being sealed, a `when` over it can list every case.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.export.ExportFormat

sealed interface StockLedgerUiAction {
    data class UpdateSearchQuery(val query: String) : StockLedgerUiAction
    data class ToggleCategory(val categoryId: String) : StockLedgerUiAction
    data class ToggleBrand(val brandId: String) : StockLedgerUiAction
    data class UpdateCategoryFilterSearch(val query: String) : StockLedgerUiAction
    data class UpdateBrandFilterSearch(val query: String) : StockLedgerUiAction
    data object ClearCategoryFilter : StockLedgerUiAction
    data object ClearBrandFilter : StockLedgerUiAction
    /**
     * Unlike the category and brand toggles, these carry the explicit checked state, not just an
     * identifier.
     */
    data class ToggleLowStock(val isChecked: Boolean) : StockLedgerUiAction
    data class ToggleExpiring(val isChecked: Boolean) : StockLedgerUiAction
    data class ToggleOutOfStock(val isChecked: Boolean) : StockLedgerUiAction
    data class Export(val format: ExportFormat) : StockLedgerUiAction
}
