package com.brarivex.app.ui.expense

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.repository.ExpenseRepository
import com.brarivex.app.repository.SessionProvider
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Records one expense from [ExpenseScreen]: category and a positive amount are required, paid-to,
 * notes and route are optional. On success the form clears and keeps the loaded routes.
 */
class ExpenseViewModel(
    private val repository: ExpenseRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(ExpenseUiState())
    val state: StateFlow<ExpenseUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            repository.getActiveRoutes().collect { routes -> _state.update { it.copy(routes = routes) } }
        }
    }

    fun onEvent(action: ExpenseAction) {
        when (action) {
            is ExpenseAction.SelectCategory -> _state.update { it.copy(category = action.category) }
            is ExpenseAction.UpdateAmount -> _state.update { it.copy(amount = action.value) }
            is ExpenseAction.SelectPaymentMode -> _state.update { it.copy(paymentMode = action.mode) }
            is ExpenseAction.UpdatePaidTo -> _state.update { it.copy(paidTo = action.value) }
            is ExpenseAction.UpdateNotes -> _state.update { it.copy(notes = action.value) }
            is ExpenseAction.SelectRoute -> _state.update { it.copy(selectedRouteId = action.routeId) }
            ExpenseAction.Save -> save()
            ExpenseAction.DismissMessage -> _state.update { it.copy(message = null) }
        }
    }

    private fun save() {
        val current = _state.value
        if (current.isSaving) return
        val category = current.category
        val amount = current.amount.toDoubleOrNull()
        if (category == null) {
            _state.update { it.copy(message = "Please choose a category") }
            return
        }
        if (amount == null || amount <= 0) {
            _state.update { it.copy(message = "Please enter a valid amount") }
            return
        }
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                val now = System.currentTimeMillis()
                repository.saveExpense(
                    ExpenseEntity(
                        id = UUID.randomUUID().toString(),
                        expenseNumber = "EXP-$now",
                        category = category,
                        amount = amount,
                        paymentMode = current.paymentMode,
                        paidTo = current.paidTo.trim().ifBlank { null },
                        notes = current.notes.trim().ifBlank { null },
                        routeId = current.selectedRouteId,
                        employeeId = sessionProvider.currentEmployeeId,
                        timestamp = now,
                    )
                )
                _state.update {
                    ExpenseUiState(routes = it.routes, message = "Expense of ₹%.2f saved ✓".format(amount))
                }
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, message = "Error: ${e.message}") }
            }
        }
    }
}
