/*
 * Holds one selectable item, with optional category and brand ids and names.
 */
package com.brarivex.app.ui.scheme

data class SchemeItemOption(
    val id: String,
    val name: String,
    val categoryId: String?,
    val categoryName: String?,
    val brandId: String?,
    val brandName: String?,
    val isUnpriced: Boolean
)
