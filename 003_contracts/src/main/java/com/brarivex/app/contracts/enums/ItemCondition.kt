package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** Condition of an item. */
@Serializable
enum class ItemCondition { SELLABLE, DAMAGED, EXPIRED }
