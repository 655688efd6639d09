/*
 * Lists the handed-over filter choices, each with a display label.
 */
package com.brarivex.app.ui.collectionregister

enum class HandedOverFilter(val label: String) { ALL("All"), PENDING("Pending"), HANDED_OVER("Handed Over") }
