/*
 * Payload for creating a distributor with its owner's credentials and a trial period in days.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

/**
 * With no defaults, every field is required when decoding.
 */
@Serializable
data class CreateDistributorRequest(
    val name: String,
    val loginCode: String,
    val ownerName: String,
    val ownerEmpCode: String,
    val ownerPin: String,
    val gstin: String,
    val fssai: String,
    val phone: String,
    val trialDays: Int
)
