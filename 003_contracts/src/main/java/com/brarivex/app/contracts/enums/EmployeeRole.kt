package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** Authorization role of an employee. */
@Serializable
enum class EmployeeRole { SALESMAN, ADMIN, OWNER, DRIVER }
