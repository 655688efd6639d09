/*
 * Models the outcomes of a sync and ranks a list of them, with Failure outranking Retry and Retry
 * outranking Success.
 */
package com.brarivex.app.sync

sealed interface SyncResult {
    data object Success : SyncResult

    data object Retry : SyncResult

    data object Failure : SyncResult
}

/**
 * An empty list has no Failure or Retry, so it yields Success.
 */
fun List<SyncResult>.aggregate(): SyncResult =
    when {
        any { it == SyncResult.Failure } -> SyncResult.Failure
        any { it == SyncResult.Retry } -> SyncResult.Retry
        else -> SyncResult.Success
    }

/** The same ranking, called as `aggregate(results)`. */
@JvmName("aggregateOf")
fun aggregate(results: List<SyncResult>): SyncResult = results.aggregate()
