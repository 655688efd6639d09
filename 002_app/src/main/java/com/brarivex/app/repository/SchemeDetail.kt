/*
 * Bundles one scheme with its slab rows and the item ids it covers.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeSlabEntity

data class SchemeDetail(
    val scheme: SchemeEntity,
    val slabs: List<SchemeSlabEntity>,
    val itemIds: List<String>,
)
