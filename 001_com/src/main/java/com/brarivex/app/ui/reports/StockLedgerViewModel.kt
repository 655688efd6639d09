/*
 * Turns filter choices into a grouped, valued stock ledger for the screen, and exports that ledger
 * to a file on request. All filter choices live in one state flow, and each change to it, or to
 * the active category and brand lists, starts a fresh repository query. The query's entries are
 * mapped into per-item groups with batch rows, totals, low-stock and near-expiry flags, then held
 * as a shared UI state. UI actions arrive through onEvent, which updates the filters or starts an
 * export. Snackbar messages go back to the screen through a one-off effect channel.
 */
package com.brarivex.app.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.StockLedgerRepository
import com.brarivex.app.ui.common.toggle
import com.brarivex.app.utils.formatStockQuantity
import com.brarivex.app.utils.formatToMonthYear
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.days

class StockLedgerViewModel(
    private val repository: StockLedgerRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The single source of truth for the ledger query; every update re-runs the repository query
     * through uiState.
     */
    private val _filters = MutableStateFlow(LedgerFilters())
    
    /**
     * Buffered so sends rarely suspend, and read through receiveAsFlow so each effect reaches only
     * one collector rather than being replayed.
     */
    private val _effect = Channel<StockLedgerEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()

    // Separate search queries for the category and brand dropdowns
    private val _categoryFilterQuery = MutableStateFlow("")
    /**
     * Kept outside _filters, so typing in a dropdown search never re-runs the ledger query.
     */
    val categoryFilterQuery = _categoryFilterQuery.asStateFlow()
    private val _brandFilterQuery = MutableStateFlow("")
    val brandFilterQuery = _brandFilterQuery.asStateFlow()

    /**
     * Mirrors the query held in _filters and reads "" until collected.
     */
    val searchQuery: StateFlow<String> = _filters.map { it.query }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")

    /**
     * flatMapLatest cancels the previous ledger query whenever filters, categories or brands emit,
     * so only the newest filter set feeds the state. WhileSubscribed(5000) keeps the upstream
     * alive for five seconds after the last collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<StockLedgerUiState> = combine(
        _filters,
        repository.getActiveCategories(),
        repository.getActiveBrands()
    ) { filters, categories, brands ->
        Triple(filters, categories, brands)
    }.flatMapLatest { (filters, categories, brands) ->
        repository.getFilteredStockLedger(
            filters.query,
            filters.categoryIds,
            filters.showOnlyLowStock,
            filters.showOnlyExpiring,
            filters.showOnlyOutOfStock,
            filters.brandIds
        ).map { ledgerEntries ->
            val now = System.currentTimeMillis()
            // now is read once per emission, so every batch in it is judged against the same
            // instant; flags refresh only when the repository emits again.
            val groups = ledgerEntries.map { entry ->
                val item = entry.item
                val batches = entry.batches
                val totalStock = entry.totalActiveStock

                // For example, an alert window of 30 days gives 2,592,000,000 ms.
                val expiryThresholdMs = item.expiryAlertDays.days.inWholeMilliseconds
                // Strictly below the limit: with a limit of 10, a stock of 10 is not low.
                val isLow = totalStock < item.lowStockLimit
                // Sums stock times purchase price over every batch, e.g. 5 × 2.0 + 3 × 4.0 = 22.0;
                // an item with no batches values at 0.
                val itemValuation = batches.sumOf {
                    it.currentStockBase * it.purchasePricePerBase
                }

                val batchDisplayList = batches.map { batch ->
                    val qty = batch.currentStockBase
                    val purchasePrice = batch.purchasePricePerBase
                    val batchValuation = qty * purchasePrice
                    // A batch already past its expiry gives a negative gap and is also flagged.
                    val isNearExpiry = (batch.expiryDate - now) <= expiryThresholdMs

                    BatchLedgerRow(
                        batch = batch,
                        formattedQty = item.formatStockQuantity(qty),
                        valuation = batchValuation,
                        isExpiringSoon = isNearExpiry,
                        formattedExpiryDate = batch.expiryDate.formatToMonthYear()
                    )
                }

                ItemLedgerGroup(
                    item = item,
                    totalStockBase = totalStock,
                    totalStockFormatted = item.formatStockQuantity(totalStock),
                    totalValuation = itemValuation,
                    isLowStock = isLow,
                    batches = batchDisplayList.sortedBy { it.batch.expiryDate }
                )
            }

            StockLedgerUiState(
                groups = groups.sortedBy { it.item.name },
                query = filters.query,
                selectedCategoryIds = filters.categoryIds,
                selectedBrandIds = filters.brandIds,
                showOnlyLowStock = filters.showOnlyLowStock,
                showOnlyExpiring = filters.showOnlyExpiring,
                showOnlyOutOfStock = filters.showOnlyOutOfStock,
                categories = categories,
                brands = brands
            )
        }
    }
    .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = StockLedgerUiState()
    )

    /**
     * Filter actions copy _filters atomically through update, which triggers a new ledger query.
     * Dropdown searches only set their own flows, and Export starts a coroutine.
     */
    fun onEvent(action: StockLedgerUiAction) {
        when (action) {
            is StockLedgerUiAction.UpdateSearchQuery -> {
                _filters.update { it.copy(query = action.query) }
            }
            is StockLedgerUiAction.ToggleCategory -> {
                _filters.update { it.copy(categoryIds = it.categoryIds.toggle(action.categoryId)) }
            }
            is StockLedgerUiAction.ToggleBrand -> {
                _filters.update { it.copy(brandIds = it.brandIds.toggle(action.brandId)) }
            }
            is StockLedgerUiAction.UpdateCategoryFilterSearch -> {
                _categoryFilterQuery.value = action.query
            }
            is StockLedgerUiAction.UpdateBrandFilterSearch -> {
                _brandFilterQuery.value = action.query
            }
            StockLedgerUiAction.ClearCategoryFilter -> {
                _filters.update { it.copy(categoryIds = emptySet()) }
            }
            StockLedgerUiAction.ClearBrandFilter -> {
                _filters.update { it.copy(brandIds = emptySet()) }
            }
            is StockLedgerUiAction.ToggleExpiring -> {
                _filters.update { it.copy(showOnlyExpiring = action.isChecked) }
            }
            is StockLedgerUiAction.ToggleLowStock -> {
                _filters.update { it.copy(showOnlyLowStock = action.isChecked) }
            }
            is StockLedgerUiAction.ToggleOutOfStock -> {
                _filters.update { it.copy(showOnlyOutOfStock = action.isChecked) }
            }
            is StockLedgerUiAction.Export -> {
                triggerExport(action.format)
            }
        }
    }

    /** Fire-and-forget UI effect. */
    private fun emitEffect(effect: StockLedgerEffect) = viewModelScope.launch {
        // Runs in its own coroutine so the caller never waits on a full buffer.
        _effect.send(effect)
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // Uses the latest state snapshot, so the export holds exactly the groups the current
            // filters show.
            val currentState = uiState.value
            if (currentState.groups.isEmpty()) {
                emitEffect(StockLedgerEffect.ShowSnackbar("No stock to export"))
                return@launch
            }

            // Six columns; every row built below must keep this order.
            val headers = listOf("Item", "Batch", "Expiry", "Quantity", "MRP", "Valuation")
            val rows = currentState.groups.flatMap { group ->
                if (group.batches.isEmpty()) {
                    // An item with no batches still gets one row, with dashes for batch, expiry
                    // and MRP and its total valuation to two decimals.
                    listOf(listOf(
                        group.item.name, "-", "-", group.totalStockFormatted, "-",
                        String.format("%.2f", group.totalValuation)
                    ))
                } else {
                    // One row per batch, so an item with three batches gives three rows, e.g. a
                    // valuation of 22.0 is written as "22.00".
                    group.batches.map { batch ->
                        listOf(
                            group.item.name,
                            batch.batch.batchNumber,
                            batch.formattedExpiryDate,
                            batch.formattedQty,
                            String.format("%.2f", batch.batch.mrpPerBase),
                            String.format("%.2f", batch.valuation)
                        )
                    }
                }
            }

            val request = ExportRequest(
                suggestedFileName = "Stock_Ledger",
                headers = headers,
                rows = rows,
                format = format
            )

            // On success the snackbar shows the returned path. On failure it shows the exception's
            // message, or "Export failed" when the message is null.
            exportService.export(request).fold(
                onSuccess = { path -> emitEffect(StockLedgerEffect.ShowSnackbar("Exported: $path")) },
                onFailure = { e -> emitEffect(StockLedgerEffect.ShowSnackbar(e.message ?: "Export failed")) }
            )
        }
    }
}
