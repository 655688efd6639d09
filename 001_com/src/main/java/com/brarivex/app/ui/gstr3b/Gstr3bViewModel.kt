/*
 * Keeps the GSTR-3B screen state (a date range, a loading flag and the last built report) and
 * rebuilds the report from the repository whenever a usable range is set. Typed dates rebuild only
 * when their digits resolve to an epoch, while picked dates always rebuild. Each rebuild cancels
 * the one before it, so only the newest range's result reaches the state. Snackbar messages go out
 * through a one-shot effect channel. Export reuses the report already held in state and turns it
 * into workbook sheets with `toSheets`.
 */
package com.brarivex.app.ui.gstr3b

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.Gstr3bRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.brarivex.app.export.WorkbookSheet
import com.brarivex.app.gst.Gstr3bInterStateRow
import com.brarivex.app.gst.Gstr3bInwardRow
import com.brarivex.app.gst.Gstr3bPaymentRow
import com.brarivex.app.gst.Gstr3bReturn
import com.brarivex.app.gst.Gstr3bRow
import com.brarivex.app.gst.TaxAmounts
import com.brarivex.app.utils.toFixed

class Gstr3bViewModel(
    private val repository: Gstr3bRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * Starts on the range from the start of this month to the end of today, and the text fields
     * hold the same instants as raw digits, so field and epoch agree from the first frame.
     */
    private val _state = MutableStateFlow(
        Gstr3bUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )
    val state: StateFlow<Gstr3bUiState> = _state.asStateFlow()

    /**
     * Buffered, so a message sent while no collector is active waits for one, and each message
     * reaches only one collector.
     */
    private val _effect = Channel<Gstr3bEffect>(Channel.BUFFERED)
    val effect: Flow<Gstr3bEffect> = _effect.receiveAsFlow()

    private var refreshJob: Job? = null

    init {
        refresh()
    }

    fun onEvent(action: Gstr3bAction) {
        when (action) {
            is Gstr3bAction.UpdateFromDateText -> {
                // Drops non-digits and keeps at most eight, so "ab12-34" becomes "1234"; when that
                // cannot resolve, the text still updates but fromDate keeps its last valid value.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val resolved = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _state.update { it.copy(fromDateText = digits, fromDate = resolved ?: it.fromDate) }
                if (resolved != null) refresh()
            }
            is Gstr3bAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val resolved = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _state.update { it.copy(toDateText = digits, toDate = resolved ?: it.toDate) }
                if (resolved != null) refresh()
            }
            is Gstr3bAction.PickFromDate -> {
                // Snaps to the start of the chosen day so the whole day falls in range, just as
                // the to-date below snaps to the end of its day.
                val start = RegisterDateUtils.startOfDayOf(action.epochMillis)
                _state.update { it.copy(fromDate = start, fromDateText = RegisterDateUtils.epochToRawDigits(start)) }
                refresh()
            }
            is Gstr3bAction.PickToDate -> {
                val end = RegisterDateUtils.endOfDayOf(action.epochMillis)
                _state.update { it.copy(toDate = end, toDateText = RegisterDateUtils.epochToRawDigits(end)) }
                refresh()
            }
            Gstr3bAction.ExportWorksheet -> exportWorksheet()
        }
    }

    private fun refresh() {
        // Snapshot taken before launching, so the build uses the range as it stood when refresh
        // was called.
        val current = _state.value
        // Cancelling the earlier build keeps a slower, older range from overwriting a newer
        // result.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            val result = runCatching { repository.build(current.fromDate, current.toDate) }
            // runCatching also catches the cancellation exception, so without this check a
            // cancelled build would still clear isLoading and post a snackbar over the newer job.
            ensureActive()
            // On failure the previous report stays, so the screen keeps showing the last good
            // worksheet.
            _state.update { it.copy(isLoading = false, report = result.getOrNull() ?: it.report) }
            result.exceptionOrNull()?.let {
                emitEffect(Gstr3bEffect.ShowSnackbar(it.message ?: "Could not build the worksheet"))
            }
        }
    }

    private fun exportWorksheet() {
        val report = _state.value.report
        // The report is null until a build first succeeds.
        if (report == null) {
            emitEffect(Gstr3bEffect.ShowSnackbar("Nothing to export yet"))
            return
        }
        viewModelScope.launch {
            val s = _state.value
            // The file name comes from the range in state when the coroutine runs, formatted by
            // RegisterDateUtils.formatDate.
            val baseName = "GSTR3B_${RegisterDateUtils.formatDate(s.fromDate)}_to_${RegisterDateUtils.formatDate(s.toDate)}"
            val result = exportService.exportWorkbook(baseName, report.toSheets())
            val message = result.fold(
                onSuccess = { "Exported: $it" },
                onFailure = { it.message ?: "Export failed" }
            )
            emitEffect(Gstr3bEffect.ShowSnackbar(message))
        }
    }

    /**
     * Sends from a coroutine so callers need not suspend; the returned Job is ignored by every
     * caller here.
     */
    private fun emitEffect(effect: Gstr3bEffect): Job =
        viewModelScope.launch { _effect.send(effect) }
}

private const val TAX_HEADERS_PREFIX = "Integrated Tax"

/**
 * Four two-decimal cells in the same order as the shared tax header: integrated, central,
 * state/UT, cess.
 */
private fun TaxAmounts.cells(): List<String> =
    listOf(igst.toFixed(2), cgst.toFixed(2), sgst.toFixed(2), cess.toFixed(2))

/**
 * The GSTR-3B workbook, one sheet per return table. The caveats in
 * [Gstr3bReturn.caveats] travel in their own sheet.
 */
fun Gstr3bReturn.toSheets(): List<WorkbookSheet> {
    // Shared by sheets 3.1 and 4, so their tax columns line up with the four cells from
    // TaxAmounts.cells.
    val header = listOf("Integrated Tax", "Central Tax", "State/UT Tax", "Cess")

    // Sheet 3.1 lists outward rows followed by e-commerce rows, and a null taxable value becomes
    // an empty cell.
    return listOf(
        WorkbookSheet(
            name = "3.1",
            headers = listOf("", "Nature of Supplies", "Total Taxable value") + header,
            rows = (outward + ecommerce).map { row: Gstr3bRow ->
                listOf(row.code, row.label, row.taxableValue?.toFixed(2) ?: "") + row.tax.cells()
            },
        ),
        WorkbookSheet(
            name = "3.2",
            headers = listOf(
                "",
                "Place of Supply (State/UT)",
                "Total Taxable value",
                "Amount of Integrated Tax",
            ),
            rows = interState.map { it: Gstr3bInterStateRow ->
                listOf(it.supplyClass, it.placeOfSupply, it.taxableValue.toFixed(2), it.igst.toFixed(2))
            },
        ),
        WorkbookSheet(
            name = "4",
            headers = listOf("", "Details") + header,
            rows = itc.map { it: Gstr3bRow -> listOf(it.code, it.label) + it.tax.cells() },
        ),
        WorkbookSheet(
            name = "5",
            headers = listOf("Nature of supplies", "Inter-State supplies", "Intra-State supplies"),
            rows = inward.map { it: Gstr3bInwardRow ->
                listOf(it.label, it.interState.toFixed(2), it.intraState.toFixed(2))
            },
        ),
        WorkbookSheet(
            name = "6.1",
            headers = listOf("Description", "Tax payable", "ITC available", "Difference"),
            rows = payment.map { it: Gstr3bPaymentRow ->
                listOf(
                    it.head,
                    it.taxPayable.toFixed(2),
                    it.itcAvailable.toFixed(2),
                    it.netDifference.toFixed(2),
                )
            },
        ),
        WorkbookSheet(
            name = "Read this first",
            headers = listOf("What this worksheet does not cover"),
            rows = caveats.map { listOf(it) },
        ),
    )
}
