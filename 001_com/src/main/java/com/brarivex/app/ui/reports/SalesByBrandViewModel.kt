package com.brarivex.app.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.SalesByBrandRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.utils.toFixed
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Label of the row that gathers the items with no brand. */
private const val NO_BRAND_LABEL = "No brand"

/** Net sales per brand over a date range (returns netted), with totals and export. */
@OptIn(ExperimentalCoroutinesApi::class)
class SalesByBrandViewModel(
    private val repository: SalesByBrandRepository,
    private val exportService: ExportService,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        SalesByBrandUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
        )
    )

    private val _effect = Channel<SalesByBrandEffect>(Channel.BUFFERED)
    val effect: Flow<SalesByBrandEffect> = _effect.receiveAsFlow()

    private val rowsFlow = _uiState
        .map { it.fromDate to it.toDate }
        .distinctUntilChanged()
        .flatMapLatest { (from, to) -> repository.getSalesByBrand(from, to) }
        .map { aggregates ->
            aggregates.map {
                BrandSalesRow(it.brandName ?: NO_BRAND_LABEL, it.invoiceCount, it.netTaxable, it.netTax, it.netTotal)
            }
        }

    val state: StateFlow<SalesByBrandUiState> = combine(_uiState, rowsFlow) { base, rows ->
        base.copy(
            rows = rows,
            totalTaxable = rows.sumOf { it.netTaxable },
            totalTax = rows.sumOf { it.netTax },
            totalNet = rows.sumOf { it.netTotal },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    fun onEvent(action: SalesByBrandAction) {
        when (action) {
            is SalesByBrandAction.UpdateFromDateText -> {
                val digits = action.text.filter(Char::isDigit).take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate) }
            }
            is SalesByBrandAction.UpdateToDateText -> {
                val digits = action.text.filter(Char::isDigit).take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = parsed ?: it.toDate) }
            }
            is SalesByBrandAction.PickFromDate -> {
                val start = RegisterDateUtils.startOfDayOf(action.epochMillis)
                _uiState.update { it.copy(fromDate = start, fromDateText = RegisterDateUtils.epochToRawDigits(start)) }
            }
            is SalesByBrandAction.PickToDate -> {
                val end = RegisterDateUtils.endOfDayOf(action.epochMillis)
                _uiState.update { it.copy(toDate = end, toDateText = RegisterDateUtils.epochToRawDigits(end)) }
            }
            is SalesByBrandAction.Export -> triggerExport(action.format)
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            val current = state.value
            if (current.rows.isEmpty()) {
                _effect.send(SalesByBrandEffect.ShowSnackbar("No sales to export"))
                return@launch
            }
            val rows = current.rows.map {
                listOf(it.brandName, it.invoiceCount.toString(), it.netTaxable.toFixed(2), it.netTax.toFixed(2), it.netTotal.toFixed(2))
            } + listOf(
                listOf("TOTAL", "", current.totalTaxable.toFixed(2), current.totalTax.toFixed(2), current.totalNet.toFixed(2))
            )
            val request = ExportRequest(
                suggestedFileName = "Sales_by_Brand",
                headers = listOf("Brand", "Invoices", "Taxable", "Tax", "Net Total"),
                rows = rows,
                format = format,
            )
            val message = exportService.export(request).fold(
                onSuccess = { "Exported: $it" },
                onFailure = { it.message ?: "Export failed" },
            )
            _effect.send(SalesByBrandEffect.ShowSnackbar(message))
        }
    }
}
