/*
 * Keeps an add-customer form as editable state, applies user actions to it and saves a new
 * customer party through the repository. Every edit lands in a private form flow. The public UI
 * state combines that flow with the active routes and a saving flag, and it recomputes the route
 * and state suggestions on each emission. Saving checks name, phone and state, raises the saving
 * flag, builds the party and reports success or failure once through a buffered effect channel. On
 * creation the form's state is filled from the repository's home state, but only if no state is
 * chosen yet.
 */
package com.brarivex.app.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.PartyRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddCustomerViewModel(
    private val partyRepository: PartyRepository
) : ViewModel() {

    private val _form = MutableStateFlow(AddCustomerFormState())
    private val _isSaving = MutableStateFlow(false)
    /**
     * Buffered, so a save result that arrives while no one is collecting is kept until the screen
     * collects. With receiveAsFlow, each effect goes to only one collector.
     */
    private val _effect = Channel<AddCustomerUiEffect>(Channel.BUFFERED)
    val effect: Flow<AddCustomerUiEffect> = _effect.receiveAsFlow()

    private val routes: Flow<List<RouteEntity>> = partyRepository.getActiveRoutes()

    // Pre-fill the customer's state with the home state unless one is already selected.
    init {
        viewModelScope.launch {
            val home = partyRepository.homeState() ?: return@launch
            // The check runs inside update against the form as it is when the lookup returns. A
            // state picked earlier, for example one derived from a typed GSTIN, is therefore kept.
            _form.update { if (it.selectedState == null) it.copy(selectedState = home, stateQuery = "${home.displayName} (${home.code})") else it }
        }
    }

    val uiState: StateFlow<AddCustomerUiState> = combine(
        _form, routes, _isSaving
    ) { form, routeEntities, isSaving ->
        val allRoutes = routeEntities.sortedBy { it.name }.map { RouteOption(it.id, it.name) }
        AddCustomerUiState(
            name = form.name,
            phone = form.phone,
            address = form.address,
            routeQuery = form.routeQuery,
            filteredRoutes = filterRoutes(form.routeQuery, allRoutes),
            selectedRouteId = form.selectedRouteId,
            stateQuery = form.stateQuery,
            filteredStates = filterStates(form.stateQuery),
            selectedState = form.selectedState,
            gstRegistrationType = form.gstRegistrationType,
            gstin = form.gstin,
            panNumber = form.panNumber,
            dlNumber = form.dlNumber,
            channel = form.channel,
            isSaving = isSaving,
            nameError = form.nameError,
            phoneError = form.phoneError,
            stateError = form.stateError
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AddCustomerUiState())

    fun onEvent(action: AddCustomerUiAction) {
        // Text inputs are cut to a fixed length, so a 120-character name keeps its first 100.
        // Editing the name, the phone or the state clears only that field's error. Typing a route
        // query does not clear the selected route id. Picking UNREGISTERED empties the GSTIN.
        when (action) {
            is AddCustomerUiAction.NameChanged -> _form.value = _form.value.copy(name = action.value.take(100), nameError = null)
            is AddCustomerUiAction.PhoneChanged -> _form.value = _form.value.copy(phone = action.value.take(15), phoneError = null)
            is AddCustomerUiAction.AddressChanged -> _form.value = _form.value.copy(address = action.value.take(200))
            is AddCustomerUiAction.RouteQueryChanged -> _form.value = _form.value.copy(routeQuery = action.query)
            is AddCustomerUiAction.RouteSelected -> _form.value = _form.value.copy(
                selectedRouteId = action.route.id,
                routeQuery = action.route.name
            )
            is AddCustomerUiAction.StateQueryChanged -> _form.value = _form.value.copy(stateQuery = action.query)
            is AddCustomerUiAction.StateSelected -> _form.value = _form.value.copy(
                selectedState = action.state,
                stateQuery = "${action.state.displayName} (${action.state.code})",
                stateError = null
            )
            is AddCustomerUiAction.GstTypeSelected -> _form.value = _form.value.copy(
                gstRegistrationType = action.type,
                gstin = if (action.type == GstRegistrationType.UNREGISTERED) "" else _form.value.gstin
            )
            is AddCustomerUiAction.GstinChanged -> {
                // The GSTIN is cut to 15 characters first and then upper-cased, so PAN and GSTIN
                // are stored in capitals.
                val gstin = action.value.take(15).uppercase()
                val derived = IndianState.fromGstin(gstin)
                // A state derived from the GSTIN replaces any state already chosen and clears the
                // state error. When nothing can be derived, for example from partial input, the
                // earlier state stays.
                _form.value = if (derived != null) {
                    _form.value.copy(gstin = gstin, selectedState = derived, stateQuery = "${derived.displayName} (${derived.code})", stateError = null)
                } else {
                    _form.value.copy(gstin = gstin)
                }
            }
            is AddCustomerUiAction.PanNumberChanged -> _form.value = _form.value.copy(panNumber = action.value.take(10).uppercase())
            is AddCustomerUiAction.DlNumberChanged -> _form.value = _form.value.copy(dlNumber = action.value.take(20))
            is AddCustomerUiAction.ChannelSelected -> _form.value = _form.value.copy(channel = action.channel)
            AddCustomerUiAction.Save -> save()
        }
    }

    private fun save() {
        // The flag is set before the coroutine starts, so a second Save tap during a save returns
        // here.
        if (_isSaving.value) return
        // The save works from this snapshot, so edits made while saving do not change the stored
        // party.
        val form = _form.value
        val nameError = if (form.name.isBlank()) "Name is required" else null
        val phoneError = if (form.phone.isBlank()) "Phone is required" else null
        val stateError = if (form.selectedState == null) "State is required — it decides CGST/SGST vs IGST" else null

        // All three errors are set together so the user sees every missing field at once, and
        // nothing is saved.
        if (nameError != null || phoneError != null || stateError != null) {
            _form.value = form.copy(nameError = nameError, phoneError = phoneError, stateError = stateError)
            return
        }

        _isSaving.value = true
        viewModelScope.launch {
            try {
                // Text is trimmed only here, not on input, so spaces stay visible while the user
                // types.
                val party = PartyEntity(
                    "",
                    PartyType.CUSTOMER,
                    form.name.trim(),
                    form.phone.trim(),
                    form.selectedRouteId,
                    form.address.trim(),
                    form.selectedState,
                    form.gstRegistrationType,
                    form.gstin.trim(),
                    0.0,
                    0.0,
                    0.0,
                    form.panNumber.trim(),
                    form.dlNumber.trim(),
                    true,
                    channel = form.channel
                )
                partyRepository.saveParty(party)
                // CustomerSaved is sent only after saveParty returns without throwing.
                _effect.send(AddCustomerUiEffect.CustomerSaved)
            } catch (e: Exception) {
                // Any exception from building or saving becomes an error effect, with a fixed
                // message when it has none.
                _effect.send(AddCustomerUiEffect.ShowError(e.message ?: "Failed to save customer"))
            } finally {
                // The flag is reset after success or failure, so a failed save can be retried.
                _isSaving.value = false
            }
        }
    }

    private fun filterStates(query: String): List<IndianState> {
        // A blank query lists every state.
        if (query.isBlank()) return IndianState.entries.toList()
        // Names, and the "Name (code)" text a pick leaves in the field, match without regard to
        // case. The code is matched as plain text.
        return IndianState.entries.filter {
            it.displayName.contains(query, ignoreCase = true) ||
            "${it.displayName} (${it.code})".equals(query, ignoreCase = true) ||
            it.code.toString().contains(query)
        }
    }

    /**
     * A blank query returns all routes, already in name order.
     */
    private fun filterRoutes(query: String, all: List<RouteOption>): List<RouteOption> =
        if (query.isBlank()) all else all.filter { it.name.contains(query, ignoreCase = true) }
}
