@file:JvmName("SyncResultKt")

package com.brarivex.app.sync

/**
 * An empty list yields Success. For example, [Success, Retry, Failure] gives Failure.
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
