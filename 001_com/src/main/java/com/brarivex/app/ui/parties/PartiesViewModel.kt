/*
 * Holds the parties screen's state in one MutableStateFlow, exposes it to the UI as a read-only
 * StateFlow, and changes it only through copy-based updates. On creation it starts three
 * coroutines: one hands the flow of parties missing a state to a collector, one loads the home
 * state once, and one re-runs the party query when its parameters change and combines the result
 * with balances and active routes. UI events enter through onEvent, which passes form edits and
 * route edits to their own handlers. Saves, deactivation, the state backfill and route changes run
 * in viewModelScope and write their results back with update, which can be hours after the event
 * that started them.
 */
package com.brarivex.app.ui.parties

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.customer.QuietCustomerPolicy
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.MutationResult
import com.brarivex.app.repository.PartyBalances
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.ui.common.acceptedQtyEdit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * repository and _uiState are internal, so code in the same module can reach them. The helpers
 * built below with this@PartiesViewModel receive the whole view model.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PartiesViewModel(
    internal val repository: PartyRepository
) : ViewModel() {

    // 1. Internal MutableStateFlow
    internal val _uiState = MutableStateFlow(PartiesUiState())

    // 2. Public StateFlow for the UI
    val uiState: StateFlow<PartiesUiState> = _uiState.asStateFlow()

    /**
     * All three coroutines run in viewModelScope, so they stop when the view model is cleared.
     * They run independently, so their first writes can land in any order.
     */
    init {
        viewModelScope.launch {
            // Each emission of the missing-state flow goes to MissingCountCollector, which is
            // given this view model to work with.
            repository.partiesMissingState.collect(MissingCountCollector(this@PartiesViewModel))
        }
        // The company's own state, used to fill in parties that have none.
        // Read once on load.
        viewModelScope.launch {
            // update retries its copy if another coroutine wrote in between, so this write keeps
            // any fields set concurrently.
            _uiState.update { it.copy(homeState = repository.homeState()) }
        }
        viewModelScope.launch {
            // One transform instance serves every re-query. It is called with the flow's collector
            // and the current params, so whatever it emits becomes that query's party list.
            // flatMapLatest cancels a running query as soon as new params arrive, so an older
            // search cannot overwrite a newer one. combine emits nothing until all three sources
            // have emitted at least once.
            val queryTransform = PartiesQueryTransform(this@PartiesViewModel)
            // Re-query only when the query parameters change
            combine(
                PartyParamsFlow(_uiState).distinctUntilChanged().flatMapLatest { queryParams ->
                    flow<List<PartyEntity>> { queryTransform(this, queryParams) }
                },
                repository.getPartyBalances(),
                repository.getActiveRoutes(),
                RepoDataTransform()
            ).collect(RepoDataCollector(this@PartiesViewModel))
        }

    }

    /**
     * A blank query returns every state. Otherwise a state is kept if its display name contains
     * the query (ignoring case), or if its code, turned into text, contains the query. For
     * example, typing "2" also keeps every state whose code has a 2 in it.
     */
    private fun filterStates(query: String): List<IndianState> {
        return if (query.isBlank()) IndianState.entries.toList()
        else IndianState.entries.filter {
            it.displayName.contains(query, ignoreCase = true) || it.code.toString()
                .contains(query)
        }
    }

    /**
     * Most branches only copy new values into the state. The ones that call the repository launch
     * coroutines, so the state can change again before their results come back.
     */
    fun onEvent(action: PartiesUiAction) {
        when (action) {
            is PartiesUiAction.OnSearchQueryChanged -> {
                // Only the text is stored here. searchQuery is a field of PartyQueryParams, which
                // the list query is keyed on.
                _uiState.update { it.copy(searchQuery = action.query) }
            }

            is PartiesUiAction.OnPartyTypeFilterChanged -> {
                // Choosing the type that is already selected sets the filter to null, so the chip
                // toggles off. For example, with CUSTOMER selected, tapping CUSTOMER gives null
                // and tapping another type selects that type.
                _uiState.update {
                    it.copy(
                        selectedPartyType = if (it.selectedPartyType == action.type) null else action.type,
                    )
                }
            }

            is PartiesUiAction.ToggleMissingStateFilter -> {
                // The flag is flipped from its current value inside update, so two quick taps
                // cancel out instead of both setting true.
                _uiState.update { it.copy(showMissingStateOnly = !it.showMissingStateOnly) }
            }

            is PartiesUiAction.BackfillMissingStates -> backfillMissingStates()

            is PartiesUiAction.ToggleDeactivatedFilter -> {
                _uiState.update { it.copy(showDeactivated = !it.showDeactivated) }
            }

            is PartiesUiAction.SelectParty -> {
                // Matching is by id, not by the whole object, so tapping the party already in the
                // form deselects it even after its fields were edited.
                if (uiState.value.formState.party.id == action.party.id) {
                    clearSelectedParty()
                } else {
                    // This single update does four things. It marks only the chosen row as
                    // selected, loads the party into the form, fills the route and state search
                    // text from the party's values, and resets hasTransactions to false until the
                    // lookup below answers.
                    _uiState.update {
                        it.copy(
                            parties = it.parties.map { party ->
                                party.copy(isSelected = party.id == action.party.id)
                            },
                            formState = it.formState.copy(
                                party = action.party,
                                routeState = it.formState.routeState.copy(
                                    routeQuery = action.party.route?.name ?: "",
                                ).let { rs ->
                                    rs.copy(filteredRoutes = filterByName(rs.routeQuery, rs.routes) { it.name })
                                },
                                stateQuery = action.party.state?.let { "${it.displayName} (${it.code})" }
                                    ?: "",
                                hasTransactions = false
                            ).let { fs ->
                                fs.copy(filteredStates = filterStates(action.party.state?.displayName ?: ""))
                            },
                        )
                    }
                    // For a blank id no lookup is made, so hasTransactions stays false.
                    if (action.party.id.isNotBlank()) {
                        viewModelScope.launch {
                            val hasTxns = repository.hasTransactions(action.party.id)
                            // Guard against a race: the user may have selected something
                            // else (or cleared the form) before this returns. Only apply
                            // the flag if the selection it was fetched for is still active.
                            _uiState.update { current ->
                                if (current.formState.party.id != action.party.id) current
                                else current.copy(formState = current.formState.copy(hasTransactions = hasTxns))
                            }
                        }
                    }
                }
            }

            is PartiesUiAction.ClearSelectedParty -> {
                clearSelectedParty()
            }

            is PartiesUiAction.DeactivateParty -> {
                // The id is read from the form state at the moment the event arrives; the action
                // itself carries none.
                deactivateParty(_uiState.value.formState.party.id)
            }

            is PartiesUiAction.RouteAction -> handleRouteEvent(action)

            is PartiesUiAction.FormAction -> handleFormEvent(action)

            is PartiesUiAction.DismissSaveError -> {
                // saveError is the one banner for sync blocks, save failures and backfill reports.
                // Dismissing it clears whichever of these messages is showing.
                _uiState.update { it.copy(formState = it.formState.copy(saveError = null)) }
            }

            is PartiesUiAction.DismissSaveSuccess -> {
                // saveParty sets this flag after a successful save. Clearing it here lets the
                // confirmation show only once.
                _uiState.update { it.copy(formState = it.formState.copy(saveSuccess = false)) }
            }

            is PartiesUiAction.SaveParty -> {
                // The form's party is passed exactly as it stands; saveParty validates it before
                // any write.
                saveParty(_uiState.value.formState.party)
            }
        }
    }

    /**
     * Each edit writes one field into the form's party. Where that field has an error flag, the
     * edit also clears it, so an error shown after a failed save disappears as soon as the user
     * changes the field.
     */
    private fun handleFormEvent(action: PartiesUiAction.FormAction) {
        when (action) {
            is PartiesUiAction.OnNameUpdated -> _uiState.update {
                it.copy(formState = it.formState.copy(nameError = false,
                    party = it.formState.party.copy(name = action.name)))
            }

            is PartiesUiAction.OnGstinUpdated -> _uiState.update {
                // fromGstin may return null, for example while the GSTIN is only partly typed. A
                // null result leaves any state the user already picked untouched. A non-null
                // result overwrites the state, its search text and the filtered list.
                val state = IndianState.fromGstin(action.gstin)
                val updated = it.formState.copy(party = it.formState.party.copy(gstin = action.gstin), gstinError = false)

                val finalState = if (state != null) {
                    val query = "${state.displayName} (${state.code})"
                    updated.copy(
                        party = updated.party.copy(state = state),
                        stateError = false,
                        stateQuery = query,
                        filteredStates = filterStates(state.displayName)
                    )
                } else updated

                it.copy(formState = finalState)
            }

            is PartiesUiAction.OnRouteQueryUpdated -> {
                // The typed query is matched against the full routes list, so clearing the text
                // shows every route again.
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(routeState = it.formState.routeState.copy(routeQuery = action.query).let { rs ->
                            rs.copy(filteredRoutes = filterByName(action.query, rs.routes) { it.name })
                        })
                    )
                }
            }

            is PartiesUiAction.OnRouteSelected -> {
                // The chosen route's name becomes the search text, which narrows filteredRoutes to
                // the names that contain it.
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(
                            party = it.formState.party.copy(route = action.route),
                            routeError = false,
                            routeState = it.formState.routeState.copy(
                                routeQuery = action.route.name
                            ).let { rs ->
                                rs.copy(filteredRoutes = filterByName(rs.routeQuery, rs.routes) { it.name })
                            }
                        )
                    )
                }
            }

            is PartiesUiAction.OnStateQueryUpdated -> {
                // Only the search text and the list change here. Within this handler, the party's
                // state is set only by OnStateUpdated or by a GSTIN that yields a state.
                _uiState.update {
                    it.copy(formState = it.formState.copy(stateQuery = action.query).let { fs ->
                        fs.copy(filteredStates = filterStates(action.query))
                    })
                }
            }

            is PartiesUiAction.OnPanNumberUpdated -> _uiState.update {
                it.copy(formState = it.formState.copy(party = it.formState.party.copy(panNumber = action.value)))
            }

            is PartiesUiAction.OnDlNumberUpdated -> _uiState.update {
                it.copy(formState = it.formState.copy(party = it.formState.party.copy(dlNumber = action.value)))
            }

            is PartiesUiAction.OnFssaiNumberUpdated -> _uiState.update {
                it.copy(formState = it.formState.copy(party = it.formState.party.copy(fssaiNumber = action.value)))
            }

            is PartiesUiAction.OnTradeLicenseNumberUpdated -> _uiState.update {
                it.copy(formState = it.formState.copy(party = it.formState.party.copy(tradeLicenseNumber = action.value)))
            }

            is PartiesUiAction.OnStateUpdated -> {
                // The box shows the name and the code, such as "Name (27)". The list is filtered
                // by display name alone, because filterStates would not find that combined text
                // inside a display name.
                val query = "${action.state.displayName} (${action.state.code})"
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(
                            party = it.formState.party.copy(state = action.state),
                            stateQuery = query,
                            filteredStates = filterStates(action.state.displayName),
                            stateError = false
                        )
                    )
                }
            }

            is PartiesUiAction.OnGstRegTypeDropdownExpandedChange -> {
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(isGstRegTypeDropdownExpanded = action.isExpanded)
                    )
                }
            }

            is PartiesUiAction.OnGstRegistrationTypeUpdated -> {
                // Picking a type also closes the dropdown and clears gstinError. saveParty checks
                // the GSTIN against isGstinRequired again on the next save.
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(
                            party = it.formState.party.copy(gstRegistrationType = action.type),
                            gstinError = false,
                            isGstRegTypeDropdownExpanded = false
                        )
                    )
                }
            }

            is PartiesUiAction.OnPhoneUpdated -> {
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(party = it.formState.party.copy(phone = action.phone),
                                                      phoneError = false)
                    )
                }
            }

            is PartiesUiAction.OnAddressUpdated -> {
                _uiState.update {
                    it.copy(formState = it.formState.copy(party = it.formState.party.copy(address = action.address)))
                }
            }

            is PartiesUiAction.OnChannelUpdated -> {
                _uiState.update {
                    it.copy(formState = it.formState.copy(party = it.formState.party.copy(channel = action.channel)))
                }
            }

            is PartiesUiAction.OnTypeUpdated -> {
                _uiState.update {
                    it.copy(formState = it.formState.copy(party = it.formState.party.copy(type = action.type)))
                }
            }

            is PartiesUiAction.OnCreditLimitUpdated -> _uiState.update {
                // The amount is stored exactly as typed. Whether it parses as a number is checked
                // only in saveParty.
                it.copy(
                    formState = it.formState.copy(party = it.formState.party.copy(creditLimit = action.amount), creditLimitError = false)
                )
            }

            is PartiesUiAction.OnQuietAfterDaysUpdated -> _uiState.update {
                // At most three characters; a longer edit keeps the previous value.
                val previous = it.formState.party.quietAfterDays
                // acceptedQtyEdit works out the new text from the previous value and the edit, and
                // the length limit is applied to its result. For example, with "90" stored, a
                // candidate of "1000" has length 4, so "90" is kept.
                val candidate = acceptedQtyEdit(previous, action.days)
                val next = if (candidate.length > 3) previous else candidate
                it.copy(
                    formState = it.formState.copy(party = it.formState.party.copy(quietAfterDays = next), quietAfterDaysError = false)
                )
            }

            is PartiesUiAction.OnOpeningBalanceUpdated -> _uiState.update {
                // As with the credit limit, the text is stored unparsed and is checked on save.
                it.copy(formState = it.formState.copy(party = it.formState.party.copy(openingBalance = action.amount),
                                                      openingBalanceError = false
                ))
            }
        }
    }

    // --- ROUTE EVENTS ---
    private fun handleRouteEvent(action: PartiesUiAction.RouteAction) {
        // Dialog flags and edit buffers live in routeState. Only AddNewRoute and a blocked rename
        // write results back here, and none of these branches replace the routes list itself.
        when (action) {

            // The current routes are copied into editingRoutes, so names typed in the manage
            // dialog change only that copy.
            PartiesUiAction.ShowManageRoutesDialog -> {
                _uiState.update { it.copy(formState = it.formState.copy(routeState = it.formState.routeState.copy(
                    showManageRoutesDialog = true,
                    editingRoutes = it.formState.routeState.routes,))) }
            }

            // Dismissing discards the copy, so any name edits that were not sent are lost.
            PartiesUiAction.DismissManageRoutesDialog -> {
                _uiState.update {
                    it.copy(formState = it.formState.copy(routeState = it.formState.routeState.copy(
                        showManageRoutesDialog = false,
                        editingRoutes = emptyList()
                    )))
                }
            }

            PartiesUiAction.ShowNewRouteDialog -> {
                _uiState.update { it.copy(formState = it.formState.copy(routeState = it.formState.routeState.copy(showNewRouteDialog = true))) }
            }

            PartiesUiAction.DismissNewRouteDialog -> {
                _uiState.update { it.copy(formState = it.formState.copy(
                    routeState = it.formState.routeState.copy(showNewRouteDialog = false))) }
            }

            is PartiesUiAction.OnNewRouteNameUpdated -> {
                _uiState.update {
                    it.copy(formState = it.formState.copy(
                        routeState = it.formState.routeState.copy(newRouteName = action.routeName)
                        )
                    )
                }
            }

            is PartiesUiAction.OnEditingRouteNameChanged -> {
                // Only the route whose id matches is renamed in the copy. An id that matches
                // nothing leaves the list as it was.
                _uiState.update {
                    it.copy(
                        formState = it.formState.copy(
                            routeState = it.formState.routeState.copy(
                                editingRoutes =
                                    it.formState.routeState.editingRoutes.map { route ->
                                        if (route.id == action.routeId) route.copy(name = action.newName) else route
                                    }
                            )
                        )
                    )
                }
            }

            is PartiesUiAction.AddNewRoute -> {
                viewModelScope.launch {
                    // The repository returns the created route. It becomes the party's route at
                    // once and fills the search text, and the new-route dialog closes with its
                    // name field emptied.
                    val newRoute = repository.addNewRoute(action.routeName)
                    _uiState.update {
                        it.copy(
                            formState = it.formState.copy(
                            party = it.formState.party.copy(route = newRoute.toUiState()),
                            routeState = it.formState.routeState.copy(
                                routeQuery = newRoute.name,
                                showNewRouteDialog = false,
                                newRouteName = ""
                            )
                        )
                    )
                    }
                }
            }

            is PartiesUiAction.UpdateRouteName -> {
                viewModelScope.launch {
                    // Only a Blocked result produces a message, shown in the shared saveError
                    // banner.
                    val result = repository.updateRouteName(action.routeId, action.newName)
                    if (result is MutationResult.Blocked) {
                        _uiState.update {
                            it.copy(formState = it.formState.copy(
                                saveError = "Data is being synced. Please try again."
                            ))
                        }
                    }
                }
            }

            is PartiesUiAction.DeactivateRoute -> {
                viewModelScope.launch {
                    repository.deactivateRoute(action.routeId)
                }
            }
        }
    }

    /**
     * Every check runs before the early return, so all failing fields are flagged together rather
     * than only the first. Each failure sets its own flag in a separate update. The repository
     * save runs only when every check passes.
     */
    private fun saveParty(uiModel: PartyUiState) {
        // --- Frontend Validation logic ---
        var isValid = true
        if (uiModel.name.isBlank()) {
            _uiState.update { it.copy(formState = it.formState.copy(nameError = true)) }; isValid = false
        }
        if (uiModel.phone.isBlank()) {
            _uiState.update { it.copy(formState = it.formState.copy(
                phoneError = true
            )) }; isValid = false
        }
        if (uiModel.state == null) {
            _uiState.update { it.copy(formState = it.formState.copy(stateError = true)) }; isValid = false
        }
        // A blank GSTIN fails only when isGstinRequired is true for this party.
        if (uiModel.isGstinRequired && uiModel.gstin.isBlank()) {
            _uiState.update { it.copy(formState = it.formState.copy(gstinError = true)) }; isValid = false
        }
        // Only customers need a route; other party types can be saved without one.
        if (uiModel.type == PartyType.CUSTOMER) {
            if (uiModel.route == null) {
                _uiState.update { it.copy(formState = it.formState.copy(routeError = true)) }; isValid = false
            }
        }
        if (uiModel.creditLimit.isNotEmpty() && uiModel.creditLimit.toDoubleOrNull() == null) {
            _uiState.update { it.copy(formState = it.formState.copy(
                creditLimitError = true
            )) }; isValid = false
        }
        // A blank value parses to null and counts as 0, so a blank field always passes.
        if ((uiModel.quietAfterDays.toIntOrNull() ?: 0) > QuietCustomerPolicy.MAX_QUIET_AFTER_DAYS) {
            // The comparison is strict, so a value equal to MAX_QUIET_AFTER_DAYS passes.
            _uiState.update { it.copy(formState = it.formState.copy(quietAfterDaysError = true)) }; isValid = false
        }
        if (uiModel.openingBalance.isNotEmpty() && uiModel.openingBalance.toDoubleOrNull() == null) {
            _uiState.update { it.copy(
            formState = it.formState.copy(openingBalanceError = true)) }; isValid = false
        }
        // Flags set above stay in place until the matching edit handler clears them or the form is
        // reset.
        if (!isValid) return

        viewModelScope.launch {
            try {
                // An exception from toEntity or from the save is caught below, and its message is
                // shown in the banner.
                val result = repository.saveParty(uiModel.toEntity())
                // Results other than Success or Blocked leave the form and its messages as they
                // are.
                if (result is MutationResult.Success) {
                    // The form is cleared first; clearing after would reset saveSuccess before the
                    // confirmation could show.
                    clearSelectedParty()
                    _uiState.update { it.copy(formState = it.formState.copy(saveSuccess = true)) }
                } else if (result is MutationResult.Blocked) {
                    _uiState.update { it.copy(formState = it.formState.copy(saveError = "Data is being synced. Please try again.")) }
                }
            } catch (e: Exception) {
                // A fixed text is used when the exception has no message.
                _uiState.update { it.copy(formState = it.formState.copy(saveError = e.message ?: "Failed to save party")) }
            }
        }
    }

    /**
     * Resets the form to a fresh PartyFormUiState but carries over the loaded routes, which a
     * default form would drop. filteredStates is refilled with every state, so the state picker
     * starts unfiltered. Every row is also deselected.
     */
    private fun clearSelectedParty() {
        _uiState.update {
            val currentRoutes = it.formState.routeState.routes
            it.copy(
                parties = it.parties.map { party ->
                    party.copy(isSelected = false)
                }, formState = PartyFormUiState(
                    routeState = RouteFormUiState(
                        routes = currentRoutes, // Keep fresh routes!
                        filteredRoutes = currentRoutes
                    ),
                    filteredStates = IndianState.entries
                )
            )
        }
    }

    /**
     * The form is cleared only after the repository call returns, so the party stays in the form
     * while the call runs.
     */
    private fun deactivateParty(partyId: String) {
        viewModelScope.launch {
            repository.deactivateParty(partyId); clearSelectedParty(); // Hide deactivated party from view
        }
    }

    /**
     * Used here for routes; name picks the text to match. A blank query returns the list
     * unchanged. Otherwise the match is a case-insensitive substring, so "nor" keeps "North Zone".
     */
    internal fun <T> filterByName(query: String, items: List<T>, name: (T) -> String): List<T> =
        if (query.isBlank()) items else items.filter { name(it).contains(query, ignoreCase = true) }

    /** Sets a state on every party that has none and reports the counts. */
    private fun backfillMissingStates() {
        // Works from one snapshot of the state. A home state is required, because parties that are
        // not filled from their GSTIN are defaulted to it.
        val current = _uiState.value
        val home = current.homeState
        // Without a home state nothing is changed, and the reason is shown in the shared banner.
        if (home == null) {
            _uiState.update {
                it.copy(formState = it.formState.copy(saveError = "Set your own state first (Settings → Company) — it is what these parties are being defaulted to."))
            }
            return
        }
        // If a backfill is already running, this call does nothing.
        if (current.isBackfilling) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBackfilling = true) }
            try {
                // The ids are the parties missing a state right now, taken from the next emission
                // of the same flow the init block collects. Putting them in a set removes any
                // duplicates.
                val ids = repository.partiesMissingState.first().map { it.id }.toSet()
                val result = repository.backfillPartyStates(ids, home)
                // Parties neither filled from their GSTIN nor defaulted count as skipped. For
                // example, 10 ids with 3 from GSTIN and 5 defaulted leave 2 skipped.
                val skipped = ids.size - result.fromGstin - result.defaulted
                // Defaulted parties are reported before GSTIN ones. When both counts are 0, a
                // single zero message is used, so the banner is never empty. For example, 1
                // defaulted and 2 from GSTIN gives "Set <home> on 1 party. Set 2 parties from
                // their GSTIN."
                val said = buildList {
                    if (result.defaulted > 0) add("Set ${home.displayName} on ${result.defaulted.plural("party", "parties")}.")
                    if (result.fromGstin > 0) add("Set ${result.fromGstin.plural("party", "parties")} from their GSTIN.")
                }.ifEmpty { listOf("Set ${home.displayName} on 0 parties.") }.joinToString(" ")
                // The note is added only when skipped is above 0.
                val skippedNote = if (skipped > 0) " $skipped skipped — still syncing, try again shortly." else ""
                // The same one-line banner the database-error path uses.
                _uiState.update {
                    it.copy(formState = it.formState.copy(saveError = said + skippedNote))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(formState = it.formState.copy(saveError = e.message ?: "Backfill failed"))
                }
            } finally {
                // finally resets the flag on success, failure or cancellation, so a later backfill
                // is not locked out.
                _uiState.update { it.copy(isBackfilling = false) }
            }
        }
    }

    /**
     * Only exactly 1 takes the singular form, so 0 gives "0 parties" and 1 gives "1 party".
     */
    private fun Int.plural(one: String, many: String): String = "$this ${if (this == 1) one else many}"

    /** Only what the query can depend on, and nothing it cannot — the whole
     *  state changes constantly and must not restart the party query. */
    data class PartyQueryParams(
        val showDeactivated: Boolean,
        val searchQuery: String,
        val type: PartyType?,
        val showMissingStateOnly: Boolean
    )

    /**
     * Groups the three values that the combine in init brings together.
     */
    data class RepoData(
        val parties: List<PartyEntity>,
        val balances: PartyBalances,
        val routes: List<RouteEntity>
    )
}
