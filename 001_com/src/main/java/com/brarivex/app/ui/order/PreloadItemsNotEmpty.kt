/*
 * Suspend predicate that is true when the priced item list is non-empty.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.database.dao.PricedCatalogueItem

internal val preloadItemsNotEmpty: suspend (List<PricedCatalogueItem>) -> Boolean = { items -> items.isNotEmpty() }
