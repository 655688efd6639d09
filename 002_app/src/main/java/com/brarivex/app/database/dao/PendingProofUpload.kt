/*
 * Pairs a collection id with the path of its proof image.
 */
package com.brarivex.app.database.dao

data class PendingProofUpload(
    val collectionId: String,
    val proofImagePath: String
)
