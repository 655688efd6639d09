/*
 * Serializable pair of two strings, stem and number; number stays text, never parsed.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class SeriesHighWater(val stem: String, val number: String)
