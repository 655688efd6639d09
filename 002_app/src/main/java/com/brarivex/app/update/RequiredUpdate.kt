package com.brarivex.app.update

/**
 * The minimum version this surface must update to, and where to download it.
 */
data class RequiredUpdate(
    val minimumVersion: String,
    val downloadUrl: String,
)
