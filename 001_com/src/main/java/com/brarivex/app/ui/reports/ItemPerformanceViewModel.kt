/*
 * Backs the item performance report screen. User inputs such as the date range, filters, search
 * text, measure and direction sit in one mutable state flow. Only a change of date range asks the
 * repository for new aggregates. Each input or aggregate change is combined into a published state
 * that holds filtered, ranked rows, dropdown options and totals. Export requests read that
 * published state, build a table for the export service, and report the outcome as one-shot
 * effects through a channel.
 */
package com.brarivex.app.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.ItemPerformanceRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.matchingQuery
import com.brarivex.app.utils.toFixed
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import com.brarivex.app.database.dao.ItemPerformanceAggregate
import com.brarivex.app.utils.uomQuantityLabel
import kotlin.math.abs

/**
 * Every user input goes through onEvent, and the UI observes state and effect; _uiState is never
 * exposed directly.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ItemPerformanceViewModel(
    private val repository: ItemPerformanceRepository,
    private val exportService: ExportService,
) : ViewModel() {

    /**
     * Starts with the range running from the start of the month to the end of today, with the text
     * fields filled from the same epochs so both fields and dates agree on first display.
     */
    private val _uiState = MutableStateFlow(
        ItemPerformanceUiState(
            fromDate = startOfMonth(),
            toDate = endOfDay(),
            fromDateText = epochToRawDigits(startOfMonth()),
            toDateText = epochToRawDigits(endOfDay()),
        )
    )

    // Aggregates are re-queried only when the date range changes; measure/direction
    // changes are ranked locally.
    private val aggregatesFlow = _uiState
        .map { it.fromDate to it.toDate }
        .distinctUntilChanged()
        .flatMapLatest { (fromDate, toDate) ->
            repository.getItemPerformance(fromDate, toDate)
        }

    /**
     * A buffered channel lets send in triggerExport return without waiting for a collector until
     * the buffer fills, and receiveAsFlow hands each effect to a single collector rather than
     * replaying it.
     */
    private val _effect = Channel<ItemPerformanceEffect>(Channel.BUFFERED)
    val effect: Flow<ItemPerformanceEffect> = _effect.receiveAsFlow()

    /**
     * Any change to _uiState reruns this block, so filtering, ranking and totals are recomputed in
     * memory. Until the repository first emits, the state holds _uiState's own values, because
     * combine waits for both flows.
     */
    val state: StateFlow<ItemPerformanceUiState> = combine(_uiState, aggregatesFlow) { base, aggregates ->
        val daysInRange = daysInRange(base.fromDate, base.toDate)
        // Every aggregate is converted on each pass with the current range length, which feeds
        // daysOfCover.
        val allRows = aggregates.map { it.toRow(daysInRange, base.fromDate, base.toDate) }

        // Category/brand filters apply first; No sales is a separate hide/show rule on 0 net qty.
        val scoped = allRows
            .filter { base.selectedCategories.isEmpty() || base.selectedCategories.any { c -> c == it.categoryName } }
            .filter { base.selectedBrands.isEmpty() || base.selectedBrands.any { b -> b == it.brandName } }
        // With noSalesOnly on, only rows whose net quantity is zero or negative remain, so returns
        // that exceed sales also count as no sales.
        val afterFilters = scoped
            .filter { !base.noSalesOnly || it.netQtyBase <= 0 }

        // The no-sales count covers the category/brand scope, regardless of the No sales toggle.
        val noSalesCount = scoped.count { it.netQtyBase <= 0 }

        // Distinct sorted lists for the multi-select dropdowns
        val categoryOptions = allRows.mapNotNull { it.categoryName }.distinct().sorted()
        // Options come from allRows rather than the filtered rows, so picking a category never
        // shrinks either dropdown; null names are dropped.
        val brandOptions = allRows.mapNotNull { it.brandName }.distinct().sorted()

        // Default ranking = measure desc/asc.
        val rows = afterFilters.ranked(base.measure, base.direction)

        // Totals are summed over afterFilters, so they follow the category, brand and No sales
        // filters but not the ranking.
        base.copy(
            rows = rows,
            categoryOptions = categoryOptions,
            brandOptions = brandOptions,
            filteredCategoryOptions = categoryOptions.matchingQuery(base.categorySearchQuery),
            filteredBrandOptions = brandOptions.matchingQuery(base.brandSearchQuery),
            totalValue = afterFilters.sumOf { it.netValue },
            totalMargin = afterFilters.sumOf { it.margin },
            noSalesCount = noSalesCount,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    fun onEvent(action: ItemPerformanceAction) {
        when (action) {
            is ItemPerformanceAction.UpdateFromDateText -> {
                // Any pasted separators are stripped, and at most eight digits are kept in the
                // field.
                val digits = action.text.filter(Char::isDigit).take(8)
                // A null parse, for example while the field holds only a partial date, keeps the
                // previous fromDate, so the repository is not queried until the digits form a
                // valid date.
                val parsed = rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate) }
            }
            is ItemPerformanceAction.UpdateToDateText -> {
                val digits = action.text.filter(Char::isDigit).take(8)
                val parsed = rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = parsed ?: it.toDate) }
            }
            is ItemPerformanceAction.PickFromDate -> {
                // Truncates the picked instant to local midnight in the device time zone, so the
                // range starts at the beginning of that day.
                val startOfDay = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                // The text is regenerated from the normalized epoch so the typed field shows the
                // picked date.
                _uiState.update { it.copy(fromDate = startOfDay, fromDateText = epochToRawDigits(startOfDay)) }
            }
            is ItemPerformanceAction.PickToDate -> {
                // Extends the picked day to 23:59:59.999 so sales made at any time on the end date
                // fall inside the range.
                val endOfDay = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }.timeInMillis
                _uiState.update { it.copy(toDate = endOfDay, toDateText = epochToRawDigits(endOfDay)) }
            }
            is ItemPerformanceAction.SelectMeasure -> _uiState.update { it.copy(measure = action.measure) }
            is ItemPerformanceAction.SelectDirection -> _uiState.update { it.copy(direction = action.direction) }
            is ItemPerformanceAction.SetCategories -> _uiState.update { it.copy(selectedCategories = action.categories) }
            is ItemPerformanceAction.SetBrands -> _uiState.update { it.copy(selectedBrands = action.brands) }
            is ItemPerformanceAction.UpdateCategorySearch -> _uiState.update { it.copy(categorySearchQuery = action.query) }
            is ItemPerformanceAction.UpdateBrandSearch -> _uiState.update { it.copy(brandSearchQuery = action.query) }
            is ItemPerformanceAction.SetNoSalesOnly -> _uiState.update { it.copy(noSalesOnly = action.enabled) }
            is ItemPerformanceAction.Export -> triggerExport(action.format)
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // Uses the rows exactly as shown, already filtered and ranked, so the exported order
            // matches the screen.
            val s = state.value
            // With nothing to export, only a snackbar is emitted and the export service is never
            // called.
            if (s.rows.isEmpty()) {
                _effect.send(ItemPerformanceEffect.ShowSnackbar("No items to export"))
                return@launch
            }
            // Each row has 14 cells in header order; # is the 1-based rank position. Missing
            // margin percent is left blank, and missing days of cover is written as No sales.
            val exportRows = s.rows.mapIndexed { idx, r ->
                listOf(
                    (idx + 1).toString(),
                    r.itemName,
                    r.brandName ?: "No Brand",
                    r.categoryName ?: "No Category",
                    r.qtySoldLabel,
                    r.netQtyBase.toString(),
                    r.customerCount.toString(),
                    r.netValue.toFixed(2),
                    r.margin.toFixed(2),
                    r.marginPercent?.toFixed(1) ?: "",
                    r.stockNowLabel,
                    r.stockNowBase.toString(),
                    r.daysOfCover?.toFixed(1) ?: "No sales",
                    if (r.isNewInRange) "New" else "",
                )
            }
            // Append total row
            val totalRow = listOf(
                "TOTAL", "", "", "", "", "", "",
                s.totalValue.toFixed(2),
                s.totalMargin.toFixed(2),
                "", "", "", "", "",
            )
            // The TOTAL row is padded to 14 cells, with value and margin placed under the Net
            // value and Margin headers, and is appended after all data rows.
            val request = ExportRequest(
                suggestedFileName = "Item_Performance",
                headers = listOf(
                    "#", "Item", "Brand", "Category",
                    "Qty sold", "Qty sold (base)", "Customers",
                    "Net value", "Margin", "Margin %",
                    "Stock now", "Stock now (base)", "Days of cover", "New"
                ),
                rows = exportRows + listOf(totalRow),
                format = format,
            )
            // Success and failure both end in a snackbar. Success shows the returned value, and
            // failure shows the exception message or a fixed fallback.
            val result = exportService.export(request)
            _effect.send(
                ItemPerformanceEffect.ShowSnackbar(
                    result.fold(
                        onSuccess = { "Exported: $it" },
                        onFailure = { it.message ?: "Export failed" }
                    )
                )
            )
        }
    }

    companion object {
        /**
         * 86,400,000 ms. daysInRange lifts an inverted range to 1, because one day backwards gives
         * -1 + 1 = 0, so the daysOfCover division never divides by zero.
         */
        private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L

        fun epochToRawDigits(epochMillis: Long): String = RegisterDateUtils.epochToRawDigits(epochMillis)
        fun rawDigitsToEpoch(digits: String, startOfDay: Boolean): Long? = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay)
        fun startOfMonth() = RegisterDateUtils.startOfMonth()
        fun endOfDay() = RegisterDateUtils.endOfDay()

        // Length is inclusive of both ends, so one day selected → 1 day, two consecutive days → 2 days, etc.
        fun daysInRange(from: Long, to: Long): Int = ((to - from) / MILLIS_PER_DAY + 1).coerceAtLeast(1L).toInt()
    }
}

/**
 * Returns a new sorted list. Only LEAST_FIRST sorts ascending, and any other direction sorts
 * descending. Stable sorts keep the incoming order for ties.
 */
fun List<ItemPerformanceRow>.ranked(
    measure: ItemPerformanceMeasure,
    direction: ItemPerformanceDirection
): List<ItemPerformanceRow> {
    val ascending = direction == ItemPerformanceDirection.LEAST_FIRST
    return when (measure) {
        ItemPerformanceMeasure.VALUE -> if (ascending) sortedBy { it.netValue } else sortedByDescending { it.netValue }
        ItemPerformanceMeasure.QUANTITY -> if (ascending) sortedBy { it.netQtyBase } else sortedByDescending { it.netQtyBase }
        ItemPerformanceMeasure.MARGIN -> if (ascending) sortedBy { it.margin } else sortedByDescending { it.margin }
        // Rows without cover, meaning no positive net sales, always go after the covered rows in
        // both directions instead of being sorted as nulls.
        ItemPerformanceMeasure.DAYS_OF_COVER -> {
            val (withCover, noSales) = partition { it.daysOfCover != null }
            val covered = if (ascending) withCover.sortedBy { it.daysOfCover }
            else withCover.sortedByDescending { it.daysOfCover }
            covered + noSales
        }
    }
}

/** Picks the highest rung a (signed) base quantity reads best in. */
private fun ItemPerformanceAggregate.label(base: Int): String {
    // The top unit is used only when it is set with a conversion above 1, then the middle unit,
    // else the base unit with conversion 1. The middle pair is passed only alongside the top unit.
    val (conversion, uom, mid) = when {
        topUom != null && topConversion > 1 -> Triple(topConversion, topUom!!.name, midConversion to midUom?.name)
        midUom != null && midConversion > 1 -> Triple(midConversion, midUom!!.name, 0 to null)
        else -> Triple(1, baseUom.name, 0 to null)
    }
    // The label is built from the absolute quantity and the sign is prefixed, so -5 base units
    // reads as "-" followed by the label for 5.
    val sign = if (base < 0) "-" else ""
    return sign + uomQuantityLabel(
        abs(base), conversion, uom,
        baseUom.name, mid.first, mid.second
    )
}

/**
 * Turns one aggregate into a display row. daysInRange must be at least 1, as companion daysInRange
 * guarantees.
 */
fun ItemPerformanceAggregate.toRow(
    daysInRange: Int,
    rangeStart: Long,
    rangeEnd: Long
): ItemPerformanceRow {
    // Net taxable minus net cost, which can be negative when items sold below cost.
    val margin = netTaxable - netCost
    // marginPercent is null unless net value is positive, so 50 margin on 200 gives 25.0. Days of
    // cover divides stock by daily sales, so 30 stock and 20 sold over 10 days gives 30 / 2 =
    // 15.0. It is null for zero or negative sales. isNewInRange needs a creation time inside the
    // range, with both ends included.
    return ItemPerformanceRow(
        itemId = itemId,
        itemName = itemName,
        brandName = brandName,
        categoryName = categoryName,
        qtySoldLabel = label(netQtyBase),
        netQtyBase = netQtyBase,
        customerCount = customerCount,
        netValue = netTaxable,
        margin = margin,
        marginPercent = netTaxable.takeIf { it > 0 }?.let { margin / it * 100.0 },
        stockNowLabel = label(stockNowBase),
        stockNowBase = stockNowBase,
        daysOfCover = if (netQtyBase > 0) stockNowBase / (netQtyBase.toDouble() / daysInRange) else null,
        isNewInRange = createdAtMillis != null && createdAtMillis in rangeStart..rangeEnd
    )
}
