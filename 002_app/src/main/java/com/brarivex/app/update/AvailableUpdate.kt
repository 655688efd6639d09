package com.brarivex.app.update

/** A newer app version and where to download it. */
data class AvailableUpdate(
    val version: String,
    val downloadUrl: String,
)
