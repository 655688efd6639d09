package com.brarivex.app.repository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Broadcasts why the session ended. [raise] publishes a reason, which stays in [reason]
 *  until [consume] clears it. */
class SessionExpiredSignal {
    private val _reason = MutableStateFlow<SessionEndReason?>(null)
    val reason: StateFlow<SessionEndReason?> = _reason.asStateFlow()
    /**
     * StateFlow skips equal values, so raising the same reason again before consume emits nothing
     * new.
     */
    fun raise(reason: SessionEndReason = SessionEndReason.TokenRejected) { _reason.value = reason }
    fun consume() { _reason.value = null }
}
