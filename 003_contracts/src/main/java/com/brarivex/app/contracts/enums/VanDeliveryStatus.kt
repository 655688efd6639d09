package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Outcome of one van delivery stop.
 */
@Serializable
enum class VanDeliveryStatus { PENDING, DELIVERED, REJECTED, PARTIALLY_DELIVERED }
