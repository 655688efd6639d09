/*
 * Sorts routes by name ignoring letter case, so "North" and "north" compare equal.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.RouteEntity

class RoutesByName : Comparator<RouteEntity> {
    override fun compare(a: RouteEntity, b: RouteEntity) =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
