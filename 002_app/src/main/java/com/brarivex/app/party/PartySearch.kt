package com.brarivex.app.party

import com.brarivex.app.database.entity.PartyEntity

/** Search by name or by [PartyEntity.partyCode], with an optional leading "#". */
fun PartyEntity.matchesSearch(query: String): Boolean {
    val q = query.trim()
    if (q.isBlank()) return true
    // A lone "#" leaves an empty code, so only the name is matched.
    val code = q.removePrefix("#").trim()
    return name.contains(q, ignoreCase = true) ||
        (code.isNotEmpty() && partyCode?.equals(code, ignoreCase = true) == true)
}
