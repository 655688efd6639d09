/*
 * Lists the two fields by which purchase rows can be sorted.
 */
package com.brarivex.app.ui.purchaseregister

enum class PurchaseSortField {
    DATE,
    AMOUNT
}
