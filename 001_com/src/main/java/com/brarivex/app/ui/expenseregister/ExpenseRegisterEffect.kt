package com.brarivex.app.ui.expenseregister

/**
 * One-shot side effects for the Expense Register screen.
 */
sealed interface ExpenseRegisterEffect {
    /**
     * The message is display-ready text, meant to be shown once rather than kept as state.
     */
    data class ShowSnackbar(val message: String) : ExpenseRegisterEffect
}
