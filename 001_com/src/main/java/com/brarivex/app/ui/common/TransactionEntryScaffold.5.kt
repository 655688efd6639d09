package com.brarivex.app.ui.common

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
import com.brarivex.app.utils.UomOption

// Lays out one editable transaction line with its focus requesters and field callbacks.
@Composable
fun TransactionGridRow(
        config: TransactionGridConfig,
        rowIndex: Int,
        data: TransactionRowData,
        cols: TransactionGridColumns,
        onEvent: (TransactionRowEvent) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Requesters are remembered so each survives recomposition. A fresh instance on every pass
    // would not be the one attached to the field when requestFocus runs.
    val itemFocusRequester = remember { FocusRequester() }
    val batchFocusRequester = remember { FocusRequester() }
    val qtyFocusRequester = remember { FocusRequester() }
    val rateFocusRequester = remember { FocusRequester() }
    val uomFocusRequester = remember { FocusRequester() }
    val mrpFocusRequester = remember { FocusRequester() }
    val shouldFocus = data.shouldFocus

    // Candidate fields are listed in on-screen order (item, batch, qty, rate), each paired with
    // whether that field is still blank. The rate requester is attached in both branches of the
    // showMrp switch below, so the last candidate always has a field on screen. Once focus is
    // handled, FocusHandled is reported back through onEvent.
    RowFocusEffect(
            targetRow = shouldFocus,
            targets = listOf(
                    data.itemQuery.isBlank() to itemFocusRequester,
                    data.batchQuery.isBlank() to batchFocusRequester,
                    data.qtyBase.isBlank() to qtyFocusRequester,
                    data.rate.isBlank() to rateFocusRequester
            ),
            onFocused = { onEvent(TransactionRowEvent.FocusHandled) }
    )

    Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(GRID_GAP),
            verticalAlignment = Alignment.CenterVertically
    ) {
        RowNumber(rowNumber = rowIndex, width = cols.number)

        ItemSearchField(
                value = data.itemQuery,
                onValueChange = { onItemQueryChange(onEvent, it) },
                filteredOptions = data.filteredItems,
                onItemSelected = { onItemSelected(it) },
                onItemOptionChanged = { onItemOptionChanged(onEvent, it) },
                focusRequester = itemFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.width(cols.item),
                isError = data.itemError,
                allowCustom = true
        )

        ItemSearchField(
                value = data.batchQuery,
                onValueChange = { onBatchQueryChange(onEvent, it) },
                filteredOptions = data.filteredBatches,
                onItemSelected = { onBatchSelected(config, it) },
                onItemOptionChanged = { onBatchOptionChanged(onEvent, it) },
                focusRequester = batchFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.width(cols.batch),
                label = "Batch",
                isError = data.batchError,
                allowCustom = true
        )

        // Both branches take the cols.expiry width, so the column stays aligned whether expiry is
        // editable or read-only.
        if (config.expiryEditable) {
            EnterToAdvanceField(
                    value = data.expiryDate,
                    onValueChange = { onExpiryChange(onEvent, it) },
                    label = "Expiry",
                    focusManager = focusManager,
                    modifier = Modifier.width(cols.expiry),
                    placeholder = "MMYY",
                    keyboardType = KeyboardType.Number,
                    isError = data.expiryError,
                    visualTransformation = getMonthYearVisualTransformation(),
                    singleLine = true
            )
        } else {
            Text(
                    text = data.expiryDate,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.width(cols.expiry).padding(horizontal = 4.dp),
                    textAlign = TextAlign.Center
            )
        }

        if (config.showAvailable) {
            Text(
                    text = data.availableText,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.width(cols.available).padding(horizontal = 4.dp),
                    textAlign = TextAlign.Center
            )
        }

        EnterToAdvanceField(
                value = data.qtyBase,
                onValueChange = { onQtyChange(onEvent, it) },
                label = config.qtyLabel,
                focusManager = focusManager,
                modifier = Modifier.width(cols.qty),
                keyboardType = KeyboardType.Number,
                isError = data.qtyError,
                focusRequester = qtyFocusRequester,
                singleLine = true
        )

        val conversionMap = data.availableUoms
        // When the selected unit is not among availableUoms (including an empty list), an option
        // is built from selectedUom and uomConversion. That way the dropdown always has a current
        // value.
        val currentOption = conversionMap.find { it.uom == data.selectedUom }
                ?: UomOption(data.selectedUom, data.uomConversion)

        UomDropdown(
                currentOption = currentOption,
                availableOptions = conversionMap,
                onUomChange = { onUomChange(onEvent, it) },
                focusRequester = uomFocusRequester,
                focusManager = focusManager,
                modifier = Modifier.width(cols.uom)
        )

        if (config.showCondition) {
            ConditionCell(
                    options = data.conditionOptions,
                    selected = data.selectedCondition,
                    isError = data.conditionError,
                    onConditionChange = { onConditionChange(onEvent, it) },
                    focusManager = focusManager,
                    modifier = Modifier.width(cols.condition)
            )
        }

        if (config.showReason) {
            // ConditionCell is reused for the reason column. Only the options, selection, error
            // flag, callback and label differ.
            ConditionCell(
                    options = data.reasonOptions,
                    selected = data.selectedReason,
                    isError = data.reasonError,
                    onConditionChange = { onReasonChange(onEvent, it) },
                    focusManager = focusManager,
                    modifier = Modifier.width(cols.reason),
                    label = "Reason"
            )
        }

        if (config.showMrp) {
            EnterToAdvanceField(
                    value = data.rate,
                    onValueChange = { onRateChange(onEvent, it) },
                    label = config.rateLabel,
                    focusManager = focusManager,
                    modifier = Modifier.width(cols.rate),
                    keyboardType = KeyboardType.Decimal,
                    isError = data.rateError,
                    focusRequester = rateFocusRequester,
                    singleLine = true
            )

            if (config.showDiscount) {
                EnterToAdvanceField(
                        value = discountFieldText(data.discount, data.discountMode),
                        onValueChange = { onDiscountChange(onEvent, it) },
                        label = "Disc",
                        focusManager = focusManager,
                        modifier = Modifier.width(cols.discount),
                        keyboardType = KeyboardType.Decimal,
                        onDone = { mrpFocusRequester.requestFocus() },
                        singleLine = true
                )
                DiscountModeToggle(
                        mode = data.discountMode,
                        onModeChange = { onDiscountModeChange(onEvent, it) },
                        modifier = Modifier.width(cols.discountToggle)
                )
            }

            // With showMrp on, MRP is the row's last cell. It carries isLastRow and raises AddLine
            // or FocusNextRow, so keyboard entry moves on to the next line from here.
            LastCellField(
                    value = data.mrp,
                    onValueChange = { onMrpChange(onEvent, it) },
                    label = "MRP",
                    isLastRow = data.isLastRow,
                    onAddLine = { onEvent(TransactionRowEvent.AddLine) },
                    onFocusNextRow = { onEvent(TransactionRowEvent.FocusNextRow) },
                    modifier = Modifier.width(cols.mrp),
                    isError = data.mrpError,
                    focusRequester = mrpFocusRequester
            )
        } else {
            // Without MRP, rate becomes the last cell and takes over the add-line and next-row
            // duties. It reports through onRateFieldChange, not onRateChange.
            LastCellField(
                    value = data.rate,
                    onValueChange = { onRateFieldChange(onEvent, it) },
                    label = config.rateLabel,
                    isLastRow = data.isLastRow,
                    onAddLine = { onEvent(TransactionRowEvent.AddLine) },
                    onFocusNextRow = { onEvent(TransactionRowEvent.FocusNextRow) },
                    modifier = Modifier.width(cols.rate),
                    isError = data.rateError,
                    keyboardType = KeyboardType.Decimal,
                    focusRequester = rateFocusRequester
            )
        }

        Column(
                modifier = Modifier.width(cols.tax).padding(horizontal = 4.dp),
                horizontalAlignment = Alignment.Start
        ) {
            Text(
                    text =
                            if (data.taxAmount > 0.0) String.format("%.2f", data.taxAmount) else "",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start
            )
            // Cess gets a second, smaller line under the tax only when it is positive, e.g. "+3.40
            // cess".
            if (data.cessAmount > 0.0) {
                Text(
                        text = "+${String.format("%.2f", data.cessAmount)} cess",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Start
                )
            }
        }

        Text(
                text = if (data.lineTotal > 0.0) String.format("%.2f", data.lineTotal) else "",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.width(cols.total).padding(horizontal = 4.dp),
                textAlign = TextAlign.Start
        )

        // The delete action is always placed with its column width, and showDelete is passed
        // through to it.
        RowDeleteAction(
                showDelete = data.showDelete,
                onDelete = { onEvent(TransactionRowEvent.Delete) },
                width = cols.delete
        )
    }
}
