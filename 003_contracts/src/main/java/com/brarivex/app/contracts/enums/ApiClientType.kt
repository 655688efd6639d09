package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Distinguishes which client is calling the API.
 */
@Serializable
enum class ApiClientType { DESKTOP, MOBILE }
