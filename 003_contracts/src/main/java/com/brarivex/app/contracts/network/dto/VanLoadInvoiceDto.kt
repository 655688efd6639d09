package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.VanDeliveryStatus
import kotlinx.serialization.Serializable

/** Links an invoice to a van load, together with its delivery status. */
@Serializable
data class VanLoadInvoiceDto(
    val id:             String,
    val vanLoadId:      String,
    val invoiceId:      String,
    val deliveryStatus: VanDeliveryStatus
)
