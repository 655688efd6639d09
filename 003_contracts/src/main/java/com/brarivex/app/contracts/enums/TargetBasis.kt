package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * What a TARGET scheme measures: billed value (VALUE) or unit volume
 * (QUANTITY).
 */
@Serializable
enum class TargetBasis { VALUE, QUANTITY }
