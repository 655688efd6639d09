/*
 * Lists the three reasons a return can record, serialized by constant name.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

@Serializable
enum class ReturnReason { EXPIRED, DAMAGED_IN_TRANSIT, RECALL }
