package com.brarivex.app.network

import kotlinx.serialization.Serializable

/**
 * Error body the server may send with a refused login, e.g. `{"error": "..."}`.
 */
@Serializable
data class ApiErrorBody(val error: String? = null)
