package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.companyProfileSaveError
import com.brarivex.app.ui.common.todayAsDdMmYy
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val schemeRepository: SchemeRepository,
    private val sessionProvider: SessionProvider,
    private val documentNumbers: DocumentNumberRepository
) : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    /**
     * Validates the bill synchronously and stops at the first problem with a message. It then
     * computes totals, rebates and the document number on viewModelScope, saves the invoice (plus
     * an optional collection) and prints it.
     */
    @OptIn(ExperimentalUuidApi::class)
    private fun saveInvoice(forceSaveOverCreditLimit: Boolean = false) {
        val state = _state.value
        // The flag is set before the coroutine launches. A second tap while the first save is
        // running returns here without doing anything.
        if (state.isSaving) return // a save is already in flight — ignore the double-tap

        val customer = state.selectedCustomer
        if (customer == null) {
            _state.update { it.copy(saveMessage = "Please select a customer") }
            return
        }

        // Lines with no item chosen are dropped silently. Only the remaining lines are validated
        // and saved.
        val validLines = state.lines.filter { it.hasItem }
        if (validLines.isEmpty()) {
            _state.update { it.copy(saveMessage = "Add at least one item with quantity") }
            return
        }

        // Input validation: reject lines whose numeric fields are not valid.
        validLines.firstOrNull { hasInvalidInput(it) }?.let { bad ->
            val field = firstInvalidField(bad)
            // Flag the offending fields so the row shows where to fix it.
            _state.update {
                // Every line is re-flagged, not only the first bad one, so all faulty rows show at
                // once. The message names only the first.
                it.copy(
                    lines = it.lines.map { line -> line.withInputErrorFlags() },
                    saveMessage = "Enter a valid $field for '${bad.selectedItem?.name}'"
                )
            }
            return
        }

        // Every line must be written against a chosen batch.
        validLines.firstOrNull { it.selectedBatchId.isBlank() }?.let { bad ->
            _state.update {
                it.copy(saveMessage = "Item '${bad.selectedItem?.name}' has no batch selected")
            }
            return
        }

        // Refuse over-stock lines (qtyError) here too.
        validLines.firstOrNull { it.qtyError }?.let { bad ->
            _state.update {
                it.copy(saveMessage = "Quantity for '${bad.selectedItem?.name}' exceeds batch " +
                    "'${bad.batchNumber}' stock")
            }
            return
        }

        // Blank or unparseable text counts as nothing received. The bill is then saved fully
        // unpaid with no collection row.
        val amountReceived = state.amountReceivedText.toDoubleOrNull() ?: 0.0

        // An over-payment is refused: the extra has to be recorded as a separate collection.
        // The comparison is against the net bill total (after invoice-level rebates).
        val cartTotal = (state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 } -
            state.liveRebates.sumOf { it.rebateValue }).coerceAtLeast(0.0)
        // Allows half a paisa for rounding. On a 100.00 total, 100.004 received is accepted and
        // 100.01 is refused.
        if (amountReceived > cartTotal + 0.005) {
            _state.update {
                it.copy(
                    saveMessage = "Received ₹${"%.2f".format(amountReceived)} is more than the bill total " +
                        "₹${"%.2f".format(cartTotal)} — record the extra as a separate collection"
                )
            }
            return
        }

        // Over-credit-limit guard. A forced save skips this whole block.
        if (!forceSaveOverCreditLimit) {
            // An over-limit bill only raises pendingCreditLimitSave and returns with isSaving
            // still false. The save goes ahead only when called again with
            // forceSaveOverCreditLimit = true.
            val status = creditLimitStatus(state)
            if (status?.isOverLimit == true) {
                _state.update { it.copy(pendingCreditLimitSave = true) }
                return
            }
        }

        // Set the reentrancy guard synchronously, before the coroutine is launched.
        _state.update { it.copy(isSaving = true) }

        viewModelScope.launch {
          try {

            // Block the save while the company profile has issues.
            val company = billingRepository.getCompany()
            val companyIssues = companyProfileIssues(company)
            // The early return must clear isSaving itself because the guard was already set before
            // launch. Otherwise the save action stays locked.
            if (companyIssues.isNotEmpty()) {
                _state.update {
                    it.copy(
                        companyIssues = companyIssues,
                        saveMessage = companyProfileSaveError(companyIssues),
                        isSaving = false
                    )
                }
                return@launch
            }

            // The random UUID is the row key. The printed number comes separately from the
            // document series.
            val invoiceId = Uuid.random().toString()
            val now = System.currentTimeMillis()
            // Per-line taxable value and tax split, decided by the two state codes and the document type.
            val lineAmounts = validLines.associate { line ->
                line.id to checkNotNull(
                    computeLineAmounts(
                        line,
                        state.companyStateCode,
                        state.customerStateCode,
                        state.documentType.chargesTax
                    )
                ) {
                    // Every line reaching here passed hasInvalidInput, so it always yields amounts.
                    "Billing line for '${line.selectedItem?.name}' passed validation but produced no amount"
                }
            }
            // The subtotal is the sum of taxable values, so it is already net of line discounts.
            val calculatedSubTotal = lineAmounts.values.sumOf { it.taxable }
            val calculatedDiscount = validLines.sumOf { lineDiscountAmount(it) }
            val totalCgst = lineAmounts.values.sumOf { it.cgst }
            val totalSgst = lineAmounts.values.sumOf { it.sgst }
            val totalIgst = lineAmounts.values.sumOf { it.igst }
            val taxTotal = totalCgst + totalSgst + totalIgst
            // Gross invoice total (before invoice-level rebates).
            val grossGrandTotal = lineAmounts.values.sumOf { it.lineTotal }

            // Aggregate line values/qty per item for scheme target matching.
            val itemValueSum = HashMap<String, Double>()
            val itemQtySum = HashMap<String, Double>()
            validLines.forEach { line ->
                val item = line.selectedItem ?: return@forEach
                val itemId = item.id ?: return@forEach
                // getValue cannot miss here, because lineAmounts has an entry for every id in
                // validLines. Lines without an item id are left out of both sums.
                itemValueSum[itemId] = (itemValueSum[itemId] ?: 0.0) + lineAmounts.getValue(line.id).taxable
                // Quantity is aggregated in base units so scheme targets compare like with like.
                // For example, 3 boxes with uomConversion 12 count as 36.
                itemQtySum[itemId] = (itemQtySum[itemId] ?: 0.0) + line.quantity.toInt() * line.uomConversion
            }

            val rebatesToApply = schemeRepository.computeTargetRebates(
                customerId = customer.id,
                customerChannel = customer.channel,
                nowMillis = now,
                itemValueSum = itemValueSum,
                itemQtySum = itemQtySum
            )
            val totalRebate = rebatesToApply.sumOf { it.rebateValue }
            // Rebates larger than the gross total floor the bill at zero. A 500 gross with a 600
            // rebate saves a grand total of 0.
            val grandTotal = (grossGrandTotal - totalRebate).coerceAtLeast(0.0)

            // The printed document number; the UUID above stays the primary key.
            val displayNumber = documentNumbers.next(state.documentType.series, now)
            val invoice = InvoiceEntity(
                id = invoiceId,
                customerId = customer.id,
                invoiceNumber = displayNumber,
                invoiceDate = now,
                invoiceType = state.documentType.invoiceType,
                totalAmount = calculatedSubTotal,
                discountAmount = calculatedDiscount,
                cgst = totalCgst,
                sgst = totalSgst,
                igst = totalIgst,
                // Tax actually charged on this invoice.
                taxAmount = taxTotal,
                grandTotal = grandTotal,
                rebateAmount = totalRebate,
                requiresDelivery = state.requiresDelivery
            )

            val invoiceItems = validLines.map { line ->
                val qty = line.quantity.toInt()
                val rate = line.rate.toDouble()
                val amounts = lineAmounts.getValue(line.id)
                val gross = qty * rate
                val lineDisc = lineDiscountAmount(line)
                // With 10 pieces at 50 (gross 500) and a 25 discount, this stores 5.0.
                val discPercent = if (gross > 0) (lineDisc / gross) * 100.0 else 0.0
                // Net per-piece price after discount.
                val netSellingPrice = if (qty > 0) amounts.taxable / qty else rate
                InvoiceItemEntity(
                    id = Uuid.random().toString(),
                    invoiceId = invoiceId,
                    batchId = line.selectedBatchId,
                    quantity = qty,
                    sellingPrice = rate,
                    discountPercent = discPercent,
                    discountAmount = lineDisc,
                    taxableAmount = amounts.taxable,
                    // The rate charged; 0 when the document type charges no tax.
                    taxPercent = if (state.documentType.chargesTax) line.taxPercent else 0.0,
                    cgst = amounts.cgst,
                    sgst = amounts.sgst,
                    igst = amounts.igst,
                    taxAmount = amounts.cgst + amounts.sgst + amounts.igst,
                    cessAmount = amounts.cess,
                    totalAmount = amounts.lineTotal,
                    uom = line.selectedUom,
                    uomConversion = line.uomConversion,
                    mrp = line.mrp,
                    netSellingPrice = netSellingPrice,
                    // Links the invoice line to its order line; null for a normal bill.
                    sourceOrderItemId = line.sourceOrderItemId,
                    schemeId = line.lineOffer?.schemeId,
                    // Line-offer discount (scheme / batch offer).
                    offerDiscountAmount = lineOfferDiscount(line, gross)
                )
            }

            // When the biller entered a received amount, record a Collection row with the invoice.
            // Null payment = a fully-unpaid bill.
            val payment = amountReceived.takeIf { it > 0.0 }?.let { received ->
                CollectionEntity(
                    id = Uuid.random().toString(),
                    employeeId = sessionProvider.currentEmployeeId,
                    customerId = customer.id,
                    amount = received,
                    paymentMode = state.receivedPaymentMode,
                    timestamp = now,
                    isChecked = true, // biller confirmed the receipt with the typed amount
                    remarks = "Received against ${invoice.invoiceNumber}",
                    invoiceId = invoiceId
                )
            }
            // Balance change for the customer ledger = net total − what's received now.
            val creditDue = grandTotal - amountReceived

            // A bill built from field orders is saved through the order path, which also receives
            // the loaded order items.
            val isOrderFieldSale = state.sourceOrderIds.isNotEmpty()

            // creditAmount is grandTotal minus the amount received now. A 1180 bill with 500
            // received adds 680 to the customer's balance.
            if (isOrderFieldSale) {
                billingRepository.saveInvoiceFromOrder(
                    invoice = invoice,
                    lines = invoiceItems,
                    partyId = customer.id,
                    balanceChange = creditDue,
                    orderItems = state.loadedOrderItems,
                    payment = payment
                )
            } else {
                billingRepository.saveInvoice(
                    invoice = invoice,
                    lines = invoiceItems,
                    partyId = customer.id,
                    balanceChange = creditDue,
                    payment = payment
                )
            }

            // Record scheme applications after the invoice is saved.
            rebatesToApply.forEach { rebate ->
                schemeRepository.recordApplication(
                    scheme = rebate,
                    customerId = customer.id,
                    invoiceId = invoiceId,
                    appliedAt = now
                )
            }

            val billSummary = BillSummary(
                subTotal = calculatedSubTotal,
                cgst = totalCgst,
                sgst = totalSgst,
                igst = totalIgst,
                grandTotal = grandTotal,
                rebateTotal = totalRebate,
                rebates = rebatesToApply.map { RebateLineSummary(it.schemeName, it.rebateValue) }
            )

            // On a print failure the invoice is already saved, so do not roll back — surface a reprint
            // warning instead.
            val printError = printReceipt(
                invoice = invoice,
                lines = validLines,
                lineAmounts = lineAmounts,
                customer = customer,
                summary = billSummary,
                document = state.documentType,
            )

            val doc = state.documentType.label
            val paidNote = if (amountReceived > 0.0) {
                " · received ₹${"%.2f".format(amountReceived)}, balance ₹${"%.2f".format(creditDue)}"
            } else {
                ""
            }
            val successMsg = if (isOrderFieldSale) {
                "✓ $doc ${invoice.invoiceNumber} — ₹${"%.2f".format(grandTotal)} (from field order)$paidNote"
            } else {
                "✓ $doc ${invoice.invoiceNumber} saved — ₹${"%.2f".format(grandTotal)}$paidNote"
            }
            // The save already succeeded, so a print failure is appended to the success text
            // rather than shown as an error.
            val message = if (printError != null) {
                "$successMsg · $printError — reprint it from the Sales Register"
            } else {
                successMsg
            }

            // A fresh InternalState clears the lines, customer, received amount and save flag for
            // the next bill. The lists loaded earlier carry over.
            _state.update {
                // Reset the bill, keeping the loaded customers, items and pending field orders.
                InternalState(
                    customers = it.customers,
                    items = it.items,
                    billDate = todayAsDdMmYy(),
                    saveMessage = message,
                    pendingFieldOrders = it.pendingFieldOrders
                )
            }
          } catch (e: Exception) {
            // Surface the failure and re-enable the action.
            _state.update {
                // The bill's lines and inputs are kept so the user can retry the same bill.
                it.copy(
                    isSaving = false,
                    saveMessage = e.message ?: "Failed to save invoice"
                )
            }
          }
        }
    }
}
