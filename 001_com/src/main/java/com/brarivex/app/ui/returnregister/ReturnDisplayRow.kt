package com.brarivex.app.ui.returnregister

import com.brarivex.app.database.entity.InvoiceEntity

/** A return invoice paired with the party name shown for it. */
data class ReturnDisplayRow(
  val invoice: InvoiceEntity,
  val partyName: String,
)
