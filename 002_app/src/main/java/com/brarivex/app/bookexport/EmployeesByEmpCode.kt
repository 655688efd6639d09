/*
 * Sorts employees by employee code in its natural ascending order, and equal codes compare as
 * zero.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.database.entity.EmployeeEntity

class EmployeesByEmpCode : Comparator<EmployeeEntity> {
    override fun compare(a: EmployeeEntity, b: EmployeeEntity) =
        compareValues(a.empCode, b.empCode)
}
