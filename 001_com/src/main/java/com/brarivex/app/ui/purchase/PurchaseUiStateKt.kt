@file:JvmName("PurchaseUiStateKt")

package com.brarivex.app.ui.purchase

import com.brarivex.app.ui.common.TransactionRowData

/**
 * The bare "" is passed by position, so it must stay at its parameter's index in
 * TransactionRowData. purchaseRate maps to rate.
 */
fun PurchaseLineState.toRowData() = TransactionRowData(
    itemQuery = itemQuery, filteredItems = filteredItems, itemError = itemError,
    batchQuery = batchQuery, filteredBatches = filteredBatches, batchError = batchError,
    expiryDate = expiryDate, expiryError = expiryError, "",
    qtyBase = qtyBase, qtyError = qtyError, selectedUom = selectedUom,
    uomConversion = uomConversion, availableUoms = availableUoms,
    rate = purchaseRate, rateError = rateError,
    discount = discount, discountMode = discountMode, mrp = mrp, mrpError = mrpError,
    taxAmount = taxAmount, cessAmount = cessAmount, lineTotal = lineTotal,
    isLastRow = isLastRow, showDelete = showDelete, shouldFocus = shouldFocus,
)
