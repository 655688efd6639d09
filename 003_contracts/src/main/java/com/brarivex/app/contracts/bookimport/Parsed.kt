package com.brarivex.app.contracts.bookimport

/**
 * What one cell's worth of parsing can say: a value, or a reason it could not be read.
 */
sealed interface Parsed<out T> {
    /**
     * Because Parsed is covariant in T, one Bad, typed Parsed<Nothing>, serves as the failure for
     * every T.
     */
    data class Ok<T>(val value: T) : Parsed<T>

    /**
     * [reason] is user-facing.
     */
    data class Bad(val reason: String) : Parsed<Nothing>
}
