/*
 * Extension functions turn party, item and batch database entities into the option models that
 * transaction screens offer. Most fields copy across unchanged. The item option takes its GST rate
 * from the percentage held inside gstPercentage, and its unit choices from availableUomOptions().
 */
package com.brarivex.app.ui.common

import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.utils.availableUomOptions

fun PartyEntity.toTransactionCustomerOption(): TransactionCustomerOption {
    return TransactionCustomerOption(id = id, name = name, state = state)
}

/**
 * Built from the same PartyEntity fields as the customer option.
 */
fun PartyEntity.toTransactionSupplierOption(): TransactionSupplierOption {
    return TransactionSupplierOption(id = id, name = name, state = state)
}

fun ItemEntity.toTransactionItemOption(): TransactionItemOption {
    return TransactionItemOption(
        id = id,
        name = name,
        baseUom = baseUom,
        gstPercentage = gstPercentage.percentage,
        availableUoms = availableUomOptions(),
        cessPercentage = cessPercentage
    )
}

/**
 * Only the MRP field is renamed, from mrpPerBase to mrp; stock and purchase price keep their
 * per-base values.
 */
fun BatchEntity.toTransactionBatchOption(): TransactionBatchOption {
    return TransactionBatchOption(
        id = id,
        batchNumber = batchNumber,
        expiryDate = expiryDate,
        mrp = mrpPerBase,
        currentStockBase = currentStockBase,
        purchasePricePerBase = purchasePricePerBase
    )
}
