package com.brarivex.app.contracts.storage

/**
 * Pure naming rules for collection-proof photo objects.
 *
 * A proof is a single JPEG evidencing a collection, so its object key is
 * deterministic per `(distributorId, collectionId)`: re-capturing a proof for
 * the same collection yields the same key.
 */
object ProofObjectKey {
    /**
     * Top-level prefix for proof photos.
     */
    const val PREFIX: String = "proofs"

    /** File extension for a proof photo — JPEG. */
    const val EXTENSION: String = "jpg"

    /** MIME type for a proof photo. */
    const val CONTENT_TYPE: String = "image/jpeg"

    /**
     * Derives the attached object key for a collection, scoped under the
     * distributor's own prefix.
     */
    fun attachedKeyFor(distributorId: String, collectionId: String): String {
        // For distributor "d1" and collection "c7" this gives "proofs/d1/c7.jpg".
        return "${tenantPrefix(distributorId)}$collectionId.$EXTENSION"
    }

    /**
     * The prefix every one of [distributorId]'s proof objects lives under.
     *
     * Namespacing by distributor keeps each tenant's keys in its own folder.
     */
    fun tenantPrefix(distributorId: String): String {
        // The trailing slash keeps distributor "d1" from matching keys under "d10".
        return "$PREFIX/$distributorId/"
    }

    /** Whether [key] belongs to [distributorId]'s folder. */
    fun isOwnedBy(key: String, distributorId: String): Boolean {
        // Ownership is a plain prefix test, so it depends on the trailing slash from tenantPrefix.
        return key.startsWith(tenantPrefix(distributorId))
    }
}
