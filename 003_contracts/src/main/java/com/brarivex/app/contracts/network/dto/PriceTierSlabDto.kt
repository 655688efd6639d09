package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.Uom
import kotlinx.serialization.Serializable

/** Slab within a price tier. */
@Serializable
data class PriceTierSlabDto(
    val id: String,
    val priceTierId: String,
    val channel: CustomerChannel,
    val minQty: Double,
    val thresholdUom: Uom,
    val pct: Double,
)
