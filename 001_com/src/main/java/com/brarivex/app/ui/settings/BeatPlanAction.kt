/*
 * Lists, as one sealed set of value types, every action the beat-plan settings screen can send.
 * Each action carries only the ids or text it needs, and actions with no data are singletons.
 * Because the set is sealed, a `when` over it can be checked for completeness.
 */
package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.BeatDay

sealed interface BeatPlanAction {

    data class SetView(val view: BeatPlanView) : BeatPlanAction

    // Beat page
    data class SelectBeat(val routeId: String, val routeName: String) : BeatPlanAction
    data object ClearSelection : BeatPlanAction
    data class MoveShopUp(val partyId: String) : BeatPlanAction
    data class MoveShopDown(val partyId: String) : BeatPlanAction
    /**
     * Carries the full new order of party ids rather than a single move.
     */
    data class ReorderShops(val orderedPartyIds: List<String>) : BeatPlanAction

    // Beat page — add shops
    data class SetShopSource(val source: ShopSource) : BeatPlanAction
    data class ToggleCandidate(val partyId: String) : BeatPlanAction
    /**
     * Carries the ids the caller treats as visible, so the toggle covers only those ids.
     */
    data class ToggleSelectAllVisible(val visibleIds: List<String>) : BeatPlanAction
    data class UpdateCandidateQuery(val query: String) : BeatPlanAction
    data class AssignOne(val partyId: String) : BeatPlanAction
    /**
     * Has no payload, so the shops and the target beat it acts on are not named in the action
     * itself.
     */
    data object AssignSelectedToBeat : BeatPlanAction

    // Details inspector
    data class UpdateDetailName(val text: String) : BeatPlanAction
    /**
     * Unlike CommitDescription, this takes no routeId.
     */
    data object CommitDetailName : BeatPlanAction
    /** Per-beat description, keyed by route. */
    data class UpdateDescription(val routeId: String, val text: String) : BeatPlanAction
    data class CommitDescription(val routeId: String) : BeatPlanAction
    data class SetDays(val routeId: String, val days: Set<BeatDay>) : BeatPlanAction
    /** employeeId may be null. */
    data class AssignSalesman(val routeId: String, val employeeId: String?) : BeatPlanAction
    data object ToggleShowInactive : BeatPlanAction

    // Create
    data object StartCreateRoute : BeatPlanAction
    data class UpdateNewRouteName(val name: String) : BeatPlanAction
    data object ConfirmCreateRoute : BeatPlanAction
    data object CancelCreateRoute : BeatPlanAction

    // Deactivate
    data class RequestDeactivate(val routeId: String) : BeatPlanAction
    /**
     * Has no routeId; only RequestDeactivate names the route being deactivated.
     */
    data object ConfirmDeactivate : BeatPlanAction
    data object CancelDeactivate : BeatPlanAction
    data class Reactivate(val routeId: String) : BeatPlanAction

    data object DismissMessage : BeatPlanAction
}
