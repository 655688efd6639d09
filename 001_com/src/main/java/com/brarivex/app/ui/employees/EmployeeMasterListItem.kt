/*
 * Draws one employee row by passing work to EmployeeListItem. It takes the selection and
 * mobile-seat eligibility from the shared EmployeesUiState and turns taps into EmployeesUiAction
 * events sent through onEvent.
 */
package com.brarivex.app.ui.employees

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.brarivex.app.database.entity.EmployeeEntity

/** One row of the employee master list; selecting it moves focus to the name field. */
@Composable
internal fun EmployeeMasterListItem(
    emp: EmployeeEntity,
    uiState: EmployeesUiState,
    onEvent: (EmployeesUiAction) -> Unit,
    nameFocusRequester: FocusRequester,
) {
    // A row is highlighted when its id equals the form's id. The clock is read again on every
    // recomposition. On a click, the selection event is sent before focus is requested. Toggling
    // mobile access sends its own action and does not select the row.
    EmployeeListItem(
        employee = emp,
        isSelected = uiState.form.id == emp.id,
        canGrantMobileSeat = uiState.canGrantSeatTo(emp),
        nowMillis = System.currentTimeMillis(),
        onClick = {
            onEvent(EmployeesUiAction.SelectEmployee(emp))
            nameFocusRequester.requestFocus()
        },
        onToggleMobileAccess = { onEvent(EmployeesUiAction.ToggleMobileAccessFor(emp)) },
    )
}
