/*
 * Builds the state for a van-load report screen. Actions passed to onEvent update a private
 * mutable state. The date range in that state drives a repository query, and each list of lines it
 * emits is combined with the current filters. That produces the visible rows and sorted pick lists
 * of customers, vehicles and items. Export takes the currently filtered rows, formats them as a
 * header-plus-cells table, and reports the outcome once through the effect channel.
 */
package com.brarivex.app.ui.vanloads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.dao.VanLoadInvoiceLine
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.toggle
import kotlinx.coroutines.channels.BufferOverflow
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

/**
 * The repository is internal rather than private, so code in the same module can reach it
 * directly. The export service is used only by export.
 */
class VanLoadsReportViewModel(
    internal val repository: VanLoadRepository,
    private val exportService: ExportService,
) : ViewModel() {
    private val _uiState = MutableStateFlow(VanLoadsReportUiState())
    /**
     * With a buffered channel and SUSPEND, messages sent while nothing collects are queued rather
     * than dropped. A send only suspends once that buffer is full. Because receiveAsFlow is used,
     * each message reaches just one collector.
     */
    private val _effect = Channel<VanLoadsReportEffect>(Channel.BUFFERED, BufferOverflow.SUSPEND)
    val effect: Flow<VanLoadsReportEffect> = _effect.receiveAsFlow()

    // Re-query the repository only when the date range changes.
    private val linesFlow: Flow<List<VanLoadInvoiceLine>> = _uiState
        .map { it.fromDate to it.toDate }
        .distinctUntilChanged()
        .flatMapLatest { (from, to) -> repository.observeVanLoadLines(from, to) }

    /**
     * The combine runs again on every state change, such as each keystroke in a search box. The
     * repository is queried again only when linesFlow sees a new date pair. It starts with the raw
     * state, whose rows stay at their default until both sources have emitted. It also stops five
     * seconds after the last collector leaves.
     */
    val uiState: StateFlow<VanLoadsReportUiState> =
        combine(
            _uiState,
            linesFlow,
        ) { state, lines ->
            val invoiceQuery = state.invoiceSearchQuery.trim()
            // Trimming first means a query of only spaces counts as blank and matches every row.
            val sheetQuery = state.sheetSearchQuery.trim()
            // A line counts as out now while reconciledAt is null. Its deliveredBase is shown as
            // the accepted quantity.
            val allRows = lines.map { line ->
                VanLoadReportRow(
                    vanLoadId = line.vanLoadId,
                    loadNumber = line.loadNumber,
                    vehicleLabel = line.vehicleLabel,
                    routeName = line.routeName,
                    driverName = line.driverName,
                    loadedAt = line.loadedAt,
                    isOutNow = line.reconciledAt == null,
                    invoiceNumber = line.invoiceNumber,
                    partyName = line.partyName,
                    itemName = line.itemName,
                    batchNumber = line.batchNumber,
                    uomName = line.uomName.displayName,
                    baseUom = line.baseUom.displayName,
                    uomConversion = line.uomConversion,
                    midUom = line.midUom?.displayName,
                    midConversion = line.midConversion,
                    carriedBase = line.carriedBase,
                    acceptedBase = line.deliveredBase,
                )
            }
            // The filters are ANDed, and an empty selection set applies no restriction. For
            // example, with selectedCustomers = {"A"} and no vehicles or items selected, only
            // party A's rows are kept, from any vehicle. A selected name that is absent from the
            // current date range matches no rows.
            val rows = allRows
                .filter { if (state.outNowOnly) it.isOutNow else true }
                .filter { state.selectedCustomers.isEmpty() || state.selectedCustomers.contains(it.partyName) }
                .filter { state.selectedVehicles.isEmpty() || state.selectedVehicles.contains(it.vehicleLabel) }
                .filter { state.selectedItems.isEmpty() || state.selectedItems.contains(it.itemName) }
                .filter {
                    // Both text searches are case-insensitive substring matches on the invoice
                    // number and the load number.
                    invoiceQuery.isBlank() ||
                        it.invoiceNumber.contains(invoiceQuery, ignoreCase = true)
                }
                .filter {
                    sheetQuery.isBlank() ||
                        it.loadNumber.contains(sheetQuery, ignoreCase = true)
                }
            // The pick lists come from allRows, which are limited only by date. Selecting a
            // customer therefore does not shrink the vehicle or item lists.
            state.copy(
                customerNames = allRows.map { it.partyName }.distinct().sorted(),
                vehicleLabels = allRows.map { it.vehicleLabel }.distinct().sorted(),
                itemNames = allRows.map { it.itemName }.distinct().sorted(),
                rows = rows,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    /**
     * Every branch except Export only rewrites the private state. The combined uiState then
     * recomputes the rows from it.
     */
    fun onEvent(action: VanLoadsReportAction) {
        when (action) {
            is VanLoadsReportAction.UpdateFromDateText -> {
                // Non-digits are dropped and at most 8 digits are kept, so pasted text with
                // separators is reduced to its digits.
                val digits = action.text.filter { it.isDigit() }.take(8)
                // When rawDigitsToEpoch returns null, the field still shows the typed digits but
                // fromDate keeps its previous value. The query range therefore does not move.
                val d = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = d ?: it.fromDate) }
            }
            is VanLoadsReportAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                // The end date is parsed with startOfDay = false, while the start date uses true.
                // The two bounds are built differently on purpose.
                val d = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = d ?: it.toDate) }
            }
            is VanLoadsReportAction.PickFromDate -> {
                // A picked date sets the epoch and its digit text together, so the text field
                // shows the chosen date.
                _uiState.update {
                    it.copy(
                        fromDate = action.epochMillis,
                        fromDateText = RegisterDateUtils.epochToRawDigits(action.epochMillis),
                    )
                }
            }
            is VanLoadsReportAction.PickToDate -> {
                _uiState.update {
                    it.copy(
                        toDate = action.epochMillis,
                        toDateText = RegisterDateUtils.epochToRawDigits(action.epochMillis),
                    )
                }
            }
            is VanLoadsReportAction.UpdateInvoiceSearch ->
                _uiState.update { it.copy(invoiceSearchQuery = action.query) }
            is VanLoadsReportAction.UpdateSheetSearch ->
                _uiState.update { it.copy(sheetSearchQuery = action.query) }
            is VanLoadsReportAction.SetOutNowOnly ->
                _uiState.update { it.copy(outNowOnly = action.value) }
            is VanLoadsReportAction.ToggleCustomer ->
                _uiState.update {
                    it.copy(selectedCustomers = it.selectedCustomers.toggle(action.name))
                }
            // Clearing to an empty set removes the customer filter instead of hiding every row.
            VanLoadsReportAction.ClearCustomers -> _uiState.update { it.copy(selectedCustomers = emptySet()) }
            is VanLoadsReportAction.UpdateCustomerSearch ->
                _uiState.update { it.copy(customerSearchQuery = action.query) }
            is VanLoadsReportAction.ToggleVehicle ->
                _uiState.update { it.copy(selectedVehicles = it.selectedVehicles.toggle(action.label)) }
            VanLoadsReportAction.ClearVehicles -> _uiState.update { it.copy(selectedVehicles = emptySet()) }
            is VanLoadsReportAction.UpdateVehicleSearch ->
                _uiState.update { it.copy(vehicleSearchQuery = action.query) }
            is VanLoadsReportAction.ToggleItem ->
                _uiState.update { it.copy(selectedItems = it.selectedItems.toggle(action.name)) }
            VanLoadsReportAction.ClearItems -> _uiState.update { it.copy(selectedItems = emptySet()) }
            is VanLoadsReportAction.UpdateItemSearch ->
                _uiState.update { it.copy(itemSearchQuery = action.query) }
            is VanLoadsReportAction.Export -> export(action.format)
        }
    }

    /**
     * The rows are read from uiState.value before the coroutine starts. The export therefore
     * reflects the filters at the moment of the request.
     */
    private fun export(format: ExportFormat) {
        val rows = uiState.value.rows
        viewModelScope.launch {
            // These 13 headers line up by position with the 13 cells built for each row below.
            val headers = listOf(
                "Loaded",
                "Sheet",
                "Vehicle",
                "Route",
                "Driver",
                "Customer",
                "Invoice",
                "Item",
                "Batch",
                "UOM",
                "Carried",
                "Accepted",
                "Shortfall",
            )
            // Null optional values become empty strings, so every row has the same number of
            // cells.
            val data = rows.map {
                listOf(
                    RegisterDateUtils.formatDate(it.loadedAt),
                    it.loadNumber,
                    it.vehicleLabel,
                    it.routeName ?: "",
                    it.driverName,
                    it.partyName,
                    it.invoiceNumber,
                    it.itemName,
                    it.batchNumber,
                    it.uomName,
                    it.carriedLabel,
                    it.acceptedLabel ?: "",
                    // Shortfall stays blank until an accepted quantity exists.
                    if (it.acceptedLabel != null) it.shortfallLabel ?: "" else "",
                )
            }
            // A success is reported as "Exported: " followed by the returned value. A failure uses
            // the exception message, or "Export failed" when that message is null.
            val result = exportService.export(
                ExportRequest(suggestedFileName = "Van_Loads", headers = headers, rows = data, format = format),
            )
            // The send runs inside the launched coroutine, so a full buffer suspends only this
            // export job.
            _effect.send(
                VanLoadsReportEffect.Message(
                    result.fold({ "Exported: $it" }, { it.message ?: "Export failed" }),
                ),
            )
        }
    }
}
