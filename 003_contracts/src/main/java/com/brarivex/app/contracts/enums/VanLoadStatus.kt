package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Lifecycle status of a van load.
 */
@Serializable
enum class VanLoadStatus { LOADING, DISPATCHED, RECONCILED, CANCELLED }
