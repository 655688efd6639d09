/*
 * Lists the invoice kinds: sales, purchases, their returns, and sales memos.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

@Serializable
enum class InvoiceType { SALES, PURCHASE, SALES_RETURN, PURCHASE_RETURN, SALES_MEMO }
