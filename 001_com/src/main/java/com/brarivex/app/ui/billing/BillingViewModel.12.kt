package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.ui.common.filterByName
import com.brarivex.app.ui.common.searchByName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BillingViewModel : ViewModel() {

    private val _state: MutableStateFlow<InternalState>

    private fun mapToUiState(state: InternalState): BillingUiState {
        val lastIndex = state.lines.lastIndex
        // Deletion is offered only while more than one line exists, so the bill keeps at least one
        // row.
        val canDelete = state.lines.size > 1

        val mappedLines = state.lines.mapIndexed { index, row ->
            row.copy(
                suggestions = searchByName(state.items, row.itemQuery) { it.name },
                isLast = index == lastIndex,
                canDelete = canDelete,
                justAdded = state.focusRowId == row.id,
            )
        }

        // The grand total is the sum of line totals less the live rebates, never below zero.
        val grossGrandTotal = state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 }
        val totalRebate = state.liveRebates.sumOf { it.rebateValue }
        val taxableTotal = state.lines.sumOf { it.taxableAmount.toDoubleOrNull() ?: 0.0 }
        // The footer aggregates the per-line tax directly.
        val cgstTotal = state.lines.sumOf { it.cgst.toDoubleOrNull() ?: 0.0 }
        val sgstTotal = state.lines.sumOf { it.sgst.toDoubleOrNull() ?: 0.0 }
        val igstTotal = state.lines.sumOf { it.igst.toDoubleOrNull() ?: 0.0 }
        // Lines whose total text does not parse count as zero.
        val netTotal = (grossGrandTotal - totalRebate).coerceAtLeast(0.0)

        // Per-scheme rebate breakdown for the footer, in the order of the live rebates.
        val rebateSummaries = state.liveRebates.map {
            RebateLineSummary(name = it.schemeName, value = it.rebateValue)
        }

        val footer = BillSummary(
            taxableValue = taxableTotal,
            cgst = cgstTotal,
            sgst = sgstTotal,
            igst = igstTotal,
            grandTotal = netTotal,
            totalRebate = totalRebate,
            rebates = rebateSummaries,
        )

        val filteredCustomers = filterByName(state.customers, state.customerQuery) { it.name }
        val creditLimitStatus = creditLimitStatus(state)
        // The invoice-type hint only applies to tax invoices.
        val documentTypeHint = if (state.documentType == BillingDocumentType.TAX_INVOICE) {
            documentTypeHint(state.recentSaleTypes)
        } else {
            null
        }

        return BillingUiState(
            customers = state.customers,
            items = state.items,
            selectedCustomer = state.selectedCustomer,
            customerQuery = state.customerQuery,
            filteredCustomers = filteredCustomers,
            invoiceDate = state.invoiceDate,
            lines = mappedLines,
            flashLineId = state.focusRowId,
            companyGstStateCode = state.companyStateCode,
            customerBillingStateCode = state.customerStateCode,
            companyProfileIssues = state.companyProfileIssues,
            footer = footer,
            creditLimitStatus = creditLimitStatus,
            showCreditLimitConfirm = state.showCreditLimitConfirm,
            saveMessage = state.saveMessage,
            isSaving = state.isSaving,
            showFieldOrderModal = state.showFieldOrderModal,
            pendingFieldOrders = state.pendingFieldOrders,
            sourceOrderIds = state.sourceOrderIds,
            requiresDelivery = state.requiresDelivery,
            amountReceivedText = state.amountReceivedText,
            receivedPaymentMode = state.receivedPaymentMode,
            documentType = state.documentType,
            documentTypeHint = documentTypeHint,
        )
    }

    private fun updateLine(lineId: String, transform: (BillingRowState) -> BillingRowState) {
        // update may rerun this block if the state changes concurrently, so the transform must be
        // free of side effects.
        _state.update { state ->
            val mappedLines = state.lines.map { line ->
                if (line.id == lineId) transform(line) else line
            }
            // An unknown lineId leaves every line unchanged.
            state.copy(lines = mappedLines)
        }
    }

    private fun BillingRowState.onEventQueryUpdated(action: BillingUiAction): BillingRowState {
        // Callers must pass OnItemQueryUpdated, or the cast throws.
        val query = (action as BillingUiAction.OnItemQueryUpdated).query
        // Editing the query drops the chosen item, so stale item data is not kept against new
        // text.
        return copy(
            itemQuery = query,
            showSuggestions = false,
            selectedItem = null,
        )
    }

    private fun BillingRowState.onEventQuantityUpdated(
        action: BillingUiAction,
        viewModel: BillingViewModel,
    ): BillingRowState {
        val qtyText = (action as BillingUiAction.OnQuantityUpdated).qty
        return copy(
            quantity = qtyText,
            exceedsStock = viewModel.exceedsBatchStock(
                qtyText = qtyText,
                uomConversion = uomConversion,
                batchId = selectedBatchId,
                availableBaseStock = availableBaseStock,
            ),
        )
    }

    private fun BillingRowState.onEventRateUpdated(action: BillingUiAction): BillingRowState {
        // The typed rate is per selected UOM; ratePerBase keeps it per base unit.
        val conversion = uomConversion.coerceAtLeast(1)
        val typed = (action as BillingUiAction.OnRateUpdated).rate
        return copy(
            rateIsManual = true,
            systemRateManual = false,
            rate = typed,
            ratePerBase = (typed.toDoubleOrNull() ?: 0.0) / conversion,
        )
    }

    private fun BillingRowState.onEventUomSelected(
        action: BillingUiAction,
        viewModel: BillingViewModel,
    ): BillingRowState {
        val uomOption = (action as BillingUiAction.OnUomSelected).uomOption
        val newConversion = uomOption.conversion
        // Rescales from the per-base rate, so switching UOM keeps the same base price: 10.0 per
        // base at conversion 12 becomes "120.00". With no positive per-base rate, the typed text
        // is kept.
        val newRate =
            if (ratePerBase > 0.0) String.format("%.2f", ratePerBase * newConversion) else rate
        return copy(
            mrp = mrpPerBase * newConversion,
            selectedUom = uomOption.uom,
            uomConversion = newConversion,
            rate = newRate,
            exceedsStock = viewModel.exceedsBatchStock(
                qtyText = quantity,
                uomConversion = newConversion,
                batchId = selectedBatchId,
                availableBaseStock = availableBaseStock,
            ),
        )
    }

    private fun onEventDiscountValue(value: String, mode: DiscountMode, it: BillingRowState): BillingRowState {
        return it.copy(
            discountValue = value,
            discountMode = mode,
            discountIsManual = true,
            systemDiscountManual = false,
        )
    }

    private fun onEventDiscountMode(action: BillingUiAction, it: BillingRowState): BillingRowState {
        val mode = (action as BillingUiAction.OnDiscountModeChanged).mode
        // discountIsManual is left unchanged.
        return it.copy(discountMode = mode)
    }

    private fun onItemSelectedRow(item: BillingItemOption, row: BillingRowState): BillingRowState {
        return row.copy(
            selectedItem = item,
            itemQuery = item.name,
            showSuggestions = false,
        )
    }

    /**
     * Formats one shortage line as "item (qty UOM)", in the order UOM when the
     * shortfall divides evenly by its conversion, otherwise in the base UOM.
     */
    private fun buildShortageNoticeLine(f: OrderLineFill): String {
        // orderConv must be non-zero, or the remainder throws. A shortfall of 24 at conversion 12
        // reads as 2 order units; 25 stays as 25 base units.
        val qtyWithUom = if (f.shortBase % f.orderConv == 0) {
            "${f.shortBase / f.orderConv} ${f.orderUom.name}"
        } else {
            "${f.shortBase} ${f.baseUom.name}"
        }
        return "${f.itemName} ($qtyWithUom)"
    }
}
