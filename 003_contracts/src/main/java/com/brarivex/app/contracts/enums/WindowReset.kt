package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * The period rule of a reset window.
 */
@Serializable
enum class WindowReset { CALENDAR, FIXED }
