@file:JvmName("StockStatementUiStateKt")

package com.brarivex.app.ui.stockstatement

import com.brarivex.app.repository.StockStatementRow

fun StockStatementRow.formatBase(quantityBase: Int): String {
    // Only positives get a "+"; negatives keep their own minus and zero stays unsigned, e.g. 5 →
    // "+5".
    val sign = if (quantityBase > 0) "+" else ""
    return sign + quantityBase + " " + baseUom.displayName
}
