package com.brarivex.app.database.dao

/** Number of shops on a route. */
data class RouteShopCount(val routeId: String, val shopCount: Int)
