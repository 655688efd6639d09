/*
 * Reports a mutation's outcome: plain success, or blocked with the SyncStatus attached.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SyncStatus

sealed interface MutationResult {
    data object Success : MutationResult
    data class Blocked(val syncStatus: SyncStatus) : MutationResult
}
