/*
 * Draws one day's line in a lazy list. It takes the item at the given index, shows its date and
 * weekday, then the cells for whichever metric page the shared state currently selects. Tapping
 * the line sends a day-clicked action to the view model carrying that day's start millis. A thin
 * divider follows each line.
 */
package com.brarivex.app.ui.dailysalesreport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.repository.DailySalesRow
import com.brarivex.app.ui.common.RegisterDateUtils
import java.util.Date

class ItemRowContent(
    private val items: List<Any?>,
    private val viewModel: DailySalesReportViewModel,
    private val state: State<DailySalesReportUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Assumes every item is a DailySalesRow; any other item throws ClassCastException here.
        val row = items[index] as DailySalesRow
        // Reading state.value during composition makes this line recompose when the page changes.
        val view = state.value.view
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        viewModel.onEvent(DailySalesReportAction.DayClicked(row.dayStartMillis))
                    }.padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The date cell takes 0.14 of the row width, with the weekday appended after the
            // formatted date.
            CellText(
                label = RegisterDateUtils.formatDate(row.dayStartMillis) + " " + weekdayFormat.format(Date(row.dayStartMillis)),
                weight = 0.14f,
                fontWeight = FontWeight.Medium,
            )
            // Covers all four pages, so adding a DsrView entry requires a new branch here.
            when (view) {
                DsrView.SALES -> SalesCells(row)
                DsrView.ORDERS -> OrdersCells(row)
                DsrView.CASH_IN -> CashCells(row)
                DsrView.MONEY_OUT -> MoneyOutCells(row)
            }
        }
        HorizontalDivider(thickness = 0.5.dp)
    }
}
