/*
 * Closed set of side effects; navigation carries only the collection identifier.
 */
package com.brarivex.app.ui.fieldcollection

sealed interface FieldCollectionEffect {
    data class NavigateToReceipt(val collectionId: String) : FieldCollectionEffect
}
