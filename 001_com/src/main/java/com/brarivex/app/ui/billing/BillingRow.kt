/*
 * Builds the column layout for the billing grid and draws one editable billing line inside it.
 * rememberBillingGridSpec turns sample headings and values into minimum widths and pairs each
 * column with a weight in a TransactionGridSpec. BillingRow places its cells at the widths given
 * by a TransactionGridColumns, so every row given the same cols lines up. The row reads everything
 * it shows from a BillingRowState and does not change it. Each edit is sent to onEvent as a
 * BillingUiAction that carries line.id, and up to three notes are stacked under the cells.
 */
package com.brarivex.app.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brarivex.app.ui.common.DiscountModeToggle
import com.brarivex.app.ui.common.GridColumn
import com.brarivex.app.ui.common.GridColumnSpec
import com.brarivex.app.ui.common.GRID_ITEM_MIN_WIDTH
import com.brarivex.app.ui.common.GRID_DISCOUNT_TOGGLE_WIDTH
import com.brarivex.app.ui.common.GRID_DELETE_WIDTH
import com.brarivex.app.ui.common.GRID_GAP
import com.brarivex.app.ui.common.TransactionGridColumns
import com.brarivex.app.ui.common.TransactionGridSpec
import com.brarivex.app.ui.common.gridColumnWidth
import com.brarivex.app.ui.common.gridNumberColumnWidth
import com.brarivex.app.ui.common.gridTextColumnWidth
import com.brarivex.app.ui.common.gridTotalColumnWidth
import com.brarivex.app.ui.common.RowFocusEffect
import com.brarivex.app.ui.common.RowNumber
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.EnterToAdvanceField
import com.brarivex.app.ui.common.UomDropdown
import com.brarivex.app.ui.common.LastCellField
import com.brarivex.app.ui.common.RowDeleteAction
import com.brarivex.app.ui.common.discountFieldText
import com.brarivex.app.utils.UomOption

/**
 * Column widths for the billing grid, remembered until one of the
 * measured widths changes.
 *
 * Column order:
 *   NUMBER | ITEM | BATCH | QTY | UOM | RATE | DISCOUNT | DISCOUNT_TOGGLE | TAX | TOTAL | DELETE
 *
 * Flex = 1f on QTY/RATE/DISCOUNT/TAX/TOTAL, 2f on BATCH and 4f on ITEM.
 */
@Composable
fun rememberBillingGridSpec(): TransactionGridSpec {
    // Each width comes from a heading plus a sample of the widest expected value, such as five
    // digits for quantity.
    val qtyWidth = gridColumnWidth(
        heading = "Qty",
        widestValue = "99999",
        hasDropdownIcon = false
    )
    // Only this width is asked to allow for a dropdown icon, because only the UOM cell is drawn
    // with UomDropdown.
    val uomWidth = gridColumnWidth(
        heading = "UOM",
        widestValue = "Carton",
        hasDropdownIcon = true
    )
    // The rate sample has two decimals to match the Decimal keyboard on the rate cell.
    val rateWidth = gridColumnWidth(
        heading = "Rate",
        widestValue = "1234.50",
        hasDropdownIcon = false
    )
    // The heading here is "Tier Disc", but the cell itself shows the placeholder "Disc".
    val discWidth = gridColumnWidth(
        heading = "Tier Disc",
        widestValue = "99.99",
        hasDropdownIcon = false
    )
    // The number, batch, tax and total widths use their own helpers rather than gridColumnWidth.
    val numberWidth = gridNumberColumnWidth()
    // The sample batch code is paired with bodySmall, the same style the batch Text in BillingRow
    // uses.
    val batchWidth = gridTextColumnWidth(
        "Batch",
        arrayOf("PCM-2025B" to MaterialTheme.typography.bodySmall)
    )
    // "28%" is paired with bodySmall, the same style the tax Text uses for values like "18%".
    val taxWidth = gridTextColumnWidth(
        "Tax%",
        arrayOf("28%" to MaterialTheme.typography.bodySmall)
    )
    // The total width has no sample string passed from here.
    val totalWidth = gridTotalColumnWidth()

    // All eight measured widths are keys, so the spec is rebuilt only when one of them changes and
    // is reused as is on other recompositions.
    return remember(
        qtyWidth, uomWidth, rateWidth, discWidth,
        numberWidth, batchWidth, taxWidth, totalWidth
    ) {
        // The ITEM, DISCOUNT_TOGGLE and DELETE minimums are shared constants rather than measured.
        // NUMBER, UOM, DISCOUNT_TOGGLE and DELETE get weight 0f.
        TransactionGridSpec(
            specs = mapOf(
                GridColumn.NUMBER       to GridColumnSpec(min = numberWidth,         weight = 0f),
                GridColumn.ITEM         to GridColumnSpec(min = GRID_ITEM_MIN_WIDTH, weight = 4f),
                GridColumn.BATCH        to GridColumnSpec(min = batchWidth,          weight = 2f),
                GridColumn.QTY          to GridColumnSpec(min = qtyWidth,            weight = 1f),
                GridColumn.UOM          to GridColumnSpec(min = uomWidth,            weight = 0f),
                GridColumn.RATE         to GridColumnSpec(min = rateWidth,           weight = 1f),
                GridColumn.DISCOUNT         to GridColumnSpec(min = discWidth,           weight = 1f),
                GridColumn.DISCOUNT_TOGGLE  to GridColumnSpec(min = GRID_DISCOUNT_TOGGLE_WIDTH, weight = 0f),
                GridColumn.TAX              to GridColumnSpec(min = taxWidth,            weight = 1f),
                GridColumn.TOTAL        to GridColumnSpec(min = totalWidth,          weight = 1f),
                GridColumn.DELETE       to GridColumnSpec(min = GRID_DELETE_WIDTH,   weight = 0f)
            )
        )
    }
}

/**
 * Draws one billing line and its notes; line.id ties every emitted action to this row.
 */
@Composable
fun BillingRow(
    line: BillingRowState,
    rowIndex: Int,
    showTax: Boolean,
    cols: TransactionGridColumns,
    onFocusHandled: () -> Unit,
    onEvent: (BillingUiAction) -> Unit
) {
    // The focus manager is handed to the item, quantity and UOM cells so they can move focus
    // themselves.
    val focusManager = LocalFocusManager.current
    // Each requester is remembered so the same handle lasts across recompositions; a new one each
    // time would lose any pending focus request.
    val itemFocusRequester = remember { FocusRequester() }
    // Quantity gets a requester because RowFocusEffect can target it.
    val qtyFocusRequester = remember { FocusRequester() }
    // The rate cell takes no requester, so RowFocusEffect cannot jump to it.
    val uomFocusRequester = remember { FocusRequester() }
    // Stable focus handle for the Disc cell.
    val discountFocusRequester = remember { FocusRequester() }

    // This fires on line.shouldFocus. The item cell is a target while no item is selected, and the
    // quantity cell while quantity is blank. For a fresh row both are true and both pairs are
    // listed, item first. onFocusHandled is passed through unchanged.
    RowFocusEffect(
        shouldFocus = line.shouldFocus,
        targets = listOf(
            (line.selectedItem == null) to itemFocusRequester,
            line.quantity.isBlank() to qtyFocusRequester
        ),
        onFocusHandled = onFocusHandled
    )

    // The Column holds the cell row on top and the conditional notes beneath it.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Cells are separated by GRID_GAP and centred vertically so fields and plain text sit on
        // one line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(GRID_GAP),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // rowIndex is passed as given; any numbering offset is left to RowNumber.
            RowNumber(rowIndex, cols.number)

            // inStock drives two things: out-of-stock items get the "Out of stock" label and are
            // also disabled. In-stock items get a null label. Typing sends OnItemQueryUpdated, and
            // picking sends OnItemSelected.
            ItemSearchField(
                query = line.itemQuery,
                onQueryChange = { onEvent(BillingUiAction.OnItemQueryUpdated(line.id, it)) },
                filteredItems = line.filteredItems,
                displayName = { it.name },
                onItemSelected = { onEvent(BillingUiAction.OnItemSelected(line.id, it)) },
                focusRequester = itemFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.width(cols.item),
                isError = line.itemError,
                secondaryLabel = { if (it.inStock) null else "Out of stock" },
                isItemDisabled = { !it.inStock },
                compact = true
            )

            // A blank batch number is shown as "-" so the cell never looks empty.
            Text(
                text = line.batchNumber.ifBlank { "-" },
                modifier = Modifier
                    .width(cols.batch)
                    .padding(horizontal = 4.dp),
                style = MaterialTheme.typography.bodySmall
            )

            // Quantity text is sent as typed, with no parsing here. qtyError comes from the state
            // and is not worked out here.
            EnterToAdvanceField(
                value = line.quantity,
                onValueChange = { onEvent(BillingUiAction.OnQuantityUpdated(line.id, it)) },
                placeholder = "Qty",
                focusManager = focusManager,
                modifier = Modifier.width(cols.qty),
                keyboardType = KeyboardType.Number,
                isError = line.qtyError,
                focusRequester = qtyFocusRequester,
                compact = true
            )

            val selectedOption = line.availableUoms.firstOrNull { it.uom == line.selectedUom }
                ?: UomOption(uom = line.selectedUom, conversion = line.uomConversion)
            // Picking a unit sends the whole UomOption in OnUomSelected, not just its name.
            UomDropdown(
                selectedOption = selectedOption,
                options = line.availableUoms,
                onOptionSelected = { option -> onEvent(BillingUiAction.OnUomSelected(line.id, option)) },
                focusRequester = uomFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.width(cols.uom)
            )

            // Rate uses a Decimal keyboard while quantity uses Number.
            EnterToAdvanceField(
                value = line.rate,
                onValueChange = { onEvent(BillingUiAction.OnRateUpdated(line.id, it)) },
                placeholder = "Rate",
                focusManager = focusManager,
                modifier = Modifier.width(cols.rate),
                keyboardType = KeyboardType.Decimal,
                isError = line.rateError,
                compact = true
            )

            // The value shown is formatted by discountFieldText from both discount and
            // discountMode. LastCellField gets isLastRow with both the AddLine and FocusNextRow
            // callbacks, and it decides which one to call.
            LastCellField(
                value = discountFieldText(line.discount, line.discountMode),
                onValueChange = { onEvent(BillingUiAction.OnDiscountUpdated(line.id, it)) },
                placeholder = "Disc",
                isLastRow = line.isLastRow,
                onAddLine = { onEvent(BillingUiAction.AddLine) },
                onFocusNextRow = { onEvent(BillingUiAction.FocusNextRow(line.id)) },
                modifier = Modifier.width(cols.discount),
                isError = line.discountError,
                focusRequester = discountFocusRequester
            )

            // Discount-mode toggle for the Disc cell.
            DiscountModeToggle(
                mode = line.discountMode,
                onModeChange = { mode ->
                    onEvent(BillingUiAction.OnDiscountModeChanged(line.id, mode))
                },
                modifier = Modifier.width(cols.discountToggle)
            )

            // Tax column. Empty cell when taxes are hidden (showTax=false)
            // or when the row has no positive tax rate.
            val taxText = if (showTax && line.taxPercent > 0.0) {
                "${line.taxPercent.toInt()}%"
            } else ""
            // toInt() drops the fraction, so a taxPercent of 12.5 shows as "12%". Rates between 0
            // and 1 show as "0%".
            Text(
                text = taxText,
                modifier = Modifier
                    .width(cols.tax)
                    .padding(horizontal = 4.dp),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Start
            )

            // ifBlank { "" } turns a whitespace-only total into an empty string.
            Text(
                text = line.lineTotal.ifBlank { "" },
                modifier = Modifier
                    .width(cols.total)
                    .padding(horizontal = 4.dp),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Start
            )

            // Delete action, shown when line.showDelete is set.
            RowDeleteAction(
                showDelete = line.showDelete,
                onDelete = { onEvent(BillingUiAction.RemoveLine(line.id)) },
                width = cols.delete
            )
        }

        // Offer sub-label under the row, shown when it is not blank.
        line.lineOfferSubLabel.takeIf { it.isNotBlank() }?.let { subLabel ->
            Text(
                text = subLabel,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(start = 48.dp, bottom = 4.dp)
            )
        }

        // Out-of-stock banner — shown when no batch is available for
        // this row's item.
        if (line.noBatch) {
            // The 48.dp start indent matches the offer sub-label, so all notes start at the same x
            // position. This banner depends only on line.noBatch.
            Text(
                text = "⚠ Out of stock — no batch available; sync to update or pick another item",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(start = 48.dp, bottom = 4.dp)
            )
        }

        // Below-cost warning — shown when the net rate is under the
        // batch's purchase price.
        if (line.belowCost) {
            // This check is separate from noBatch, so both warnings can appear at once, below-cost
            // under out-of-stock.
            Text(
                text = "⚠ Below cost — net rate is under this batch's purchase price",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(start = 48.dp, bottom = 4.dp)
            )
        }
    }
}
