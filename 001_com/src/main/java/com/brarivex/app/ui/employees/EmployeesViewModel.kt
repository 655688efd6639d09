/*
 * Backs the employee management screen by keeping one immutable EmployeesUiState in a StateFlow,
 * filled from the repository's employee stream and a seat count read once at creation. The screen
 * sends EmployeesUiAction values to onEvent. Most of them edit the form or the list filters
 * directly; save, deactivate and field app access are handed to private methods. Those methods
 * check the current state first, then run the repository call in viewModelScope and report the
 * result through form flags, saveError or listMessage. Every change goes through update on the
 * single flow.
 */
package com.brarivex.app.ui.employees

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.PinPolicy
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.licensing.FieldSeatProvider
import com.brarivex.app.repository.EmployeeRepository
import com.brarivex.app.repository.MutationResult
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EmployeesViewModel(
    private val repository: EmployeeRepository,
    /** Supplies the number of field app seats shown in the state. */
    private val fieldSeatProvider: FieldSeatProvider,
) : ViewModel() {

    /**
     * Only this class writes the flow; uiState exposes the same values read-only.
     */
    private val _uiState = MutableStateFlow(EmployeesUiState())
    val uiState: StateFlow<EmployeesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The collection runs for the ViewModel's lifetime. Each list it receives replaces
            // allEmployees, which saveEmployee later reads for code numbering and stored values.
            repository.getAllEmployees().collect { list ->
                _uiState.update { it.copy(allEmployees = list) }
            }
        }
        // Read once, so later changes from the provider aren't seen by this instance.
        _uiState.update { it.copy(fieldSeats = fieldSeatProvider.fieldAppSeats()) }
    }

    fun onEvent(action: EmployeesUiAction) {
        // Editing the name clears nameError and editing either PIN field clears pinError, so an
        // old message disappears as soon as the user types. PIN input is cut to
        // PinPolicy.MAX_LENGTH before it is stored.
        when (action) {
            // Form updates
            is EmployeesUiAction.UpdateName ->
                _uiState.update { it.copy(form = it.form.copy(name = action.name, nameError = false)) }
            is EmployeesUiAction.UpdatePhone ->
                _uiState.update { it.copy(form = it.form.copy(phone = action.phone)) }
            is EmployeesUiAction.UpdatePin ->
                _uiState.update { it.copy(form = it.form.copy(pin = action.pin.take(PinPolicy.MAX_LENGTH), pinError = null)) }
            is EmployeesUiAction.UpdatePinConfirm ->
                _uiState.update { it.copy(form = it.form.copy(pinConfirm = action.pin.take(PinPolicy.MAX_LENGTH), pinError = null)) }
            is EmployeesUiAction.SelectRole ->
                _uiState.update { it.copy(form = it.form.copy(role = action.role, isRoleDropdownExpanded = false)) }
            is EmployeesUiAction.SelectEmployee -> {
                // Building a new form resets errors, success flags and dropdown state along with
                // the fields.
                val e = action.employee
                _uiState.update {
                    it.copy(
                        form = EmployeeFormState(
                            id      = e.id,
                            name    = e.name,
                            role    = e.role,
                            phone   = e.phone,
                            empCode = e.empCode
                            // pin stays blank — re-enter only if changing
                        )
                    )
                }
            }
            is EmployeesUiAction.ClearForm ->
                _uiState.update { it.copy(form = EmployeeFormState()) }

            // List filters
            is EmployeesUiAction.OnSearchQueryChanged ->
                _uiState.update { it.copy(searchQuery = action.query) }
            is EmployeesUiAction.FilterByRole ->
                _uiState.update { it.copy(selectedRoleFilter = action.role) }
            is EmployeesUiAction.ToggleDeactivatedFilter ->
                _uiState.update { it.copy(showDeactivated = !it.showDeactivated) }
            is EmployeesUiAction.ToggleRoleDropdown ->
                _uiState.update { it.copy(form = it.form.copy(isRoleDropdownExpanded = !it.form.isRoleDropdownExpanded)) }
            is EmployeesUiAction.ToggleMobileAccessFor ->
                toggleMobileAccessFor(action.employee)
            is EmployeesUiAction.DismissListMessage ->
                _uiState.update { it.copy(listMessage = null) }
            is EmployeesUiAction.SaveEmployee -> saveEmployee()
            is EmployeesUiAction.DeactivateEmployee -> deactivateEmployee()
            is EmployeesUiAction.DismissSaveSuccess ->
                _uiState.update { it.copy(form = it.form.copy(saveSuccess = false)) }
            is EmployeesUiAction.DismissSaveError ->
                _uiState.update { it.copy(form = it.form.copy(saveError = null)) }
        }
    }

    /**
     * Checks run in order (name, PIN policy, PIN match), and each failure stops at the first
     * error.
     */
    private fun saveEmployee() {
        val f = _uiState.value.form
        if (f.name.isBlank()) {
            _uiState.update { it.copy(form = it.form.copy(nameError = true)) }
            return
        }
        // A new entry always needs a valid PIN. An existing one is checked only when a PIN was
        // typed, so an edit with a blank PIN skips both checks.
        if (f.isNewEntry || f.pin.isNotBlank()) {
            PinPolicy.validationError(f.pin)?.let { error ->
                _uiState.update { it.copy(form = it.form.copy(pinError = error)) }
                return
            }
            // Runs after the policy check, so a policy message takes precedence over a mismatch.
            if (f.pin != f.pinConfirm) {
                _uiState.update { it.copy(form = it.form.copy(pinError = "PINs do not match")) }
                return
            }
        }
        // f is the form as it was before launch. Edits made while the save runs are not saved, and
        // success replaces the form anyway.
        viewModelScope.launch {
            try {
                val existing = _uiState.value.allEmployees
                // The code is the list size plus one, padded to three digits: 4 employees give
                // EMP005. padStart never truncates, so 1200 gives EMP1201.
                val empCode = if (f.isNewEntry) {
                    "EMP${(existing.size + 1).toString().padStart(3, '0')}"
                } else {
                    f.empCode
                }
                // Blank PIN on an existing record = keep local hash.
                val pinHash = when {
                    f.isNewEntry -> f.pin
                    // If the record isn't in the loaded list, the blank PIN itself is used.
                    f.pin.isBlank() -> existing.find { it.id == f.id }?.pinHash ?: f.pin
                    else -> f.pin
                }
                // A blank id marks a new record and gets a random UUID. isActive is always true,
                // so saving a deactivated employee stores it as active.
                val entity = EmployeeEntity(
                    id      = f.id.ifBlank { UUID.randomUUID().toString() },
                    name    = f.name.trim(),
                    role    = f.role,
                    phone   = f.phone.trim(),
                    isActive = true,
                    empCode = empCode,
                    pinHash = pinHash,
                    // Keep the existing field-app access flag: an edit form
                    // doesn't own it. Drivers never hold a seat.
                    mobileAccess = existing.find { it.id == f.id }?.mobileAccess == true
                        && f.role != EmployeeRole.DRIVER,
                )
                repository.saveEmployee(entity)
                // On success the form is replaced by a blank one with only saveSuccess set.
                _uiState.update { it.copy(form = EmployeeFormState(saveSuccess = true)) }
            } catch (e: Exception) {
                // On failure the typed values stay so the user can retry.
                _uiState.update { it.copy(form = it.form.copy(saveError = e.message ?: "Save failed")) }
            }
        }
    }

    private fun toggleMobileAccessFor(employee: EmployeeEntity) {
        val state = _uiState.value
        // The target is the inverse of the entity passed in, not of the latest list.
        val wanted = !employee.mobileAccess

        // Turning access ON must fit the seat cap. Turning it OFF always fits.
        if (wanted && !state.canGrantSeatTo(employee)) {
            _uiState.update { it.copy(listMessage = listSeatRefusal(state, employee)) }
            return
        }
        viewModelScope.launch {
            try {
                // Success sets no message here; only Blocked and exceptions give feedback.
                when (repository.setMobileAccess(employee.id, wanted)) {
                    is MutationResult.Blocked -> _uiState.update {
                        it.copy(listMessage = "${employee.name} is syncing right now " +
                            "— try again in a moment.")
                    }
                    MutationResult.Success -> Unit
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(listMessage = e.message ?: "Could not change field app access.") }
            }
        }
    }

    /**
     * Driver is checked before inactive, so a deactivated driver gets the driver message.
     */
    private fun listSeatRefusal(state: EmployeesUiState, employee: EmployeeEntity): String = when {
        employee.role == EmployeeRole.DRIVER ->
            "A driver can't sign in to the field app."
        !employee.isActive ->
            "${employee.name} is deactivated."
        else ->
            "All ${state.fieldSeats} field app seats are in use. " +
                "Turn one off first, or ask Fernvale for more."
    }

    private fun deactivateEmployee() {
        // A blank id means the form isn't bound to a saved employee, so nothing happens.
        val id = _uiState.value.form.id
        if (id.isBlank()) return
        viewModelScope.launch {
            try {
                repository.deactivateEmployee(id)
                // Clears the form the same way a successful save does.
                _uiState.update { it.copy(form = EmployeeFormState(saveSuccess = true)) }
            } catch (e: Exception) {
                _uiState.update { it.copy(form = it.form.copy(saveError = e.message ?: "Deactivate failed")) }
            }
        }
    }
}
