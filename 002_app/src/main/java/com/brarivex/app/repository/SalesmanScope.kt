package com.brarivex.app.repository

/** Who a salesman data report is scoped to: [employeeIds] are the employee ids to
 *  count, and [includeCounter] tells whether counter bills are counted too. */
data class SalesmanScope(
    val employeeIds: Set<String>,
    val includeCounter: Boolean,
)
