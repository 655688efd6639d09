package com.brarivex.app.ui.common

/** Adds [value] when absent, removes it when present. */
fun <T> Set<T>.toggle(value: T): Set<T> = if (value in this) this - value else this + value

/** The entries containing [query], ignoring case; a blank query keeps them all. */
fun Iterable<String>.matchingQuery(query: String): List<String> {
    val q = query.trim()
    return if (q.isEmpty()) toList() else filter { it.contains(q, ignoreCase = true) }
}
