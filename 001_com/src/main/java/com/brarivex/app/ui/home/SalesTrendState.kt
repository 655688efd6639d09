/*
 * Module-internal holder pairing one selected range with two separate bucket lists, sales and
 * collections, which nothing here keeps equal in length.
 */
package com.brarivex.app.ui.home

import com.brarivex.app.repository.SalesTrendRange
import com.brarivex.app.repository.TrendBucket

internal data class SalesTrendState(
    val range: SalesTrendRange,
    val salesPoints: List<TrendBucket>,
    val collectionsPoints: List<TrendBucket>
)
