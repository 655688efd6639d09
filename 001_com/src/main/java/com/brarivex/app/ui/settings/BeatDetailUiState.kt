/*
 * Holds one beat's facts and shop lists and derives the attach picker from them: the query filters
 * candidates, the filtered list is capped for rendering, and bulk selection and the hidden count
 * use the capped list. Derived values are recomputed on each read.
 */
package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.BeatDay

/** Full detail for one beat — header facts, mapped shops, and the attach picker. */
data class BeatDetailUiState(
    val routeId: String,
    val name: String,
    val description: String,
    val assignedEmployeeId: String?,
    val assignedEmployeeName: String,
    val beatDays: Set<BeatDay>,
    val isActive: Boolean,
    val shops: List<BeatShopUiState> = emptyList(),
    val candidates: List<CandidateShopUiState> = emptyList(),
    val source: ShopSource = ShopSource.Unrouted,
    val selectedCandidates: Set<String> = emptySet(),
    val candidateQuery: String = "",
) {
    /**
     * A blank or whitespace query shows all candidates; otherwise names match case-insensitively
     * by substring.
     */
    val filteredCandidates: List<CandidateShopUiState>
        get() = if (candidateQuery.isBlank()) candidates
        else candidates.filter { it.name.contains(candidateQuery, ignoreCase = true) }

    val canAssign: Boolean get() = selectedCandidates.isNotEmpty()

    /** Rendered candidate cap. */
    val visibleCandidates: List<CandidateShopUiState> get() = filteredCandidates.take(CANDIDATE_ROW_CAP)
    /**
     * Zero when the filtered list fits under the cap.
     */
    val hiddenCandidateCount: Int get() = filteredCandidates.size - visibleCandidates.size

    /** Bulk selection works over the rendered candidates only. */
    val selectAllCount: Int get() = visibleCandidates.size
    /**
     * An empty visible list is never all selected.
     */
    val allVisibleSelected: Boolean
        get() = visibleCandidates.isNotEmpty() &&
            visibleCandidates.all { it.partyId in selectedCandidates }

    fun assignButtonLabel(beatName: String): String {
        val n = selectedCandidates.size
        val verb = if (source == ShopSource.OtherBeats) "Move" else "Add"
        // Two selected shops from OtherBeats for beat "North" give "Move 2 shop(s) to North".
        return if (n == 0) "$verb to $beatName" else "$verb $n shop(s) to $beatName"
    }
}
