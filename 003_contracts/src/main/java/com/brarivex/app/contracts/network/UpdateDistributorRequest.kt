/*
 * Serializable request body of four non-null strings; by default kotlinx.serialization writes each
 * under its property name.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDistributorRequest(
    val name: String,
    val gstin: String,
    val fssai: String,
    val phone: String
)
