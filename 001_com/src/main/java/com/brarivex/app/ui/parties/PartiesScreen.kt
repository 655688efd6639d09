/*
 * Renders a master-detail screen for parties, with a list beside an editable form and save
 * feedback shown in a snackbar. PartiesScreen collects the view model's state with lifecycle
 * awareness and passes it down to PartyForm, which lays out the field groups and the route
 * dialogs. Every user action goes back to the view model as a PartiesUiAction through
 * viewModel.onEvent. One FocusRequester is shared by the new-entry action, the master list and the
 * form, so focus can move to the name field after the form is cleared.
 */
package com.brarivex.app.ui.parties

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.ui.common.SaveSnackbarEffect
import com.brarivex.app.ui.common.FormSectionHeader
import com.brarivex.app.ui.common.FormSubmitButtons
import com.brarivex.app.ui.common.SimpleNameDialog
import com.brarivex.app.ui.components.MasterDetailLayout
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PartiesScreen(viewModel: PartiesViewModel = koinViewModel()) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the master list, the form and the new-entry callback all use the same instance
    // across recompositions.
    val nameFocusRequester = remember { FocusRequester() }
    val snackbarHostState = remember { SnackbarHostState() }

    // Reacts to the saveSuccess and saveError flags in the form state, and reports each dismissal
    // back to the view model through its own action.
    SaveSnackbarEffect(
        snackbarHostState = snackbarHostState,
        saveSuccess = uiState.formState.saveSuccess,
        saveError = uiState.formState.saveError,
        successMessage = "Party saved successfully",
        onDismissSuccess = { viewModel.onEvent(PartiesUiAction.DismissSaveSuccess) },
        onDismissError = { viewModel.onEvent(PartiesUiAction.DismissSaveError) },
    )

    Box(modifier = Modifier.fillMaxSize()) {
        // New entry first sends ClearSelectedParty, then requests focus, so the empty form is the
        // one that gets focus on its name field.
        MasterDetailLayout(
            onNewEntry = {
                viewModel.onEvent(PartiesUiAction.ClearSelectedParty)
                nameFocusRequester.requestFocus()
            },
            masterContent = { modifier ->
                PartiesMasterList(
                    modifier = modifier,
                    onEvent = viewModel::onEvent,
                    uiState = uiState,
                    nameFocusRequester = nameFocusRequester,
                )
            },
            detailContent = {
                PartyForm(
                    partyForm = uiState.formState.party,
                    uiState = uiState,
                    nameFocusRequester = nameFocusRequester,
                    onEvent = viewModel::onEvent,
                )
            },
            onSave = { viewModel.onEvent(PartiesUiAction.SaveParty) },
            onClear = { viewModel.onEvent(PartiesUiAction.ClearSelectedParty) },
        )

        // Declared after the layout inside the Box, so it draws on top of it and sits at the
        // bottom centre.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(alignment = Alignment.BottomCenter),
        )
    }
}

@Composable
fun PartyForm(
    partyForm: PartyUiState,
    uiState: PartiesUiState,
    nameFocusRequester: FocusRequester,
    onEvent: (PartiesUiAction) -> Unit,
) {
    // Each dialog shows only while its own flag in routeState is set, and the two flags are
    // checked separately, so both dialogs can be open at once.
    if (uiState.formState.routeState.showManageRoutesDialog) {
        ManageRoutesDialog(
            routes = uiState.formState.routeState.routes,
            editingRoutes = uiState.formState.routeState.editingRoutes,
            onEvent = onEvent,
        )
    }
    if (uiState.formState.routeState.showNewRouteDialog) {
        // On save, the dialog sends the name held in state, which is the last value passed through
        // OnNewRouteNameUpdated, not a separate local copy.
        SimpleNameDialog(
            title = "New Route",
            label = "Route Name",
            value = uiState.formState.routeState.newRouteName,
            onValueChange = { onEvent(PartiesUiAction.OnNewRouteNameUpdated(it)) },
            onSave = { onEvent(PartiesUiAction.AddNewRoute(uiState.formState.routeState.newRouteName)) },
            onDismiss = { onEvent(PartiesUiAction.DismissNewRouteDialog) },
        )
    }

    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        // weight(1f) gives the scrolling fields the remaining height, which keeps the submit
        // buttons fixed below them.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // The second argument is true only when partyForm.id is empty.
            FormSectionHeader("Party", partyForm.id.isEmpty())
            PartyBasicInfoFields(partyForm, uiState.formState, nameFocusRequester, onEvent)
            Spacer(Modifier.height(16.dp))
            PartyContactAndRouteFields(partyForm, uiState.formState, onEvent)
            Spacer(Modifier.height(16.dp))
            PartyStateAndGstFields(partyForm, uiState.formState, onEvent)
            Spacer(Modifier.height(16.dp))
            PartyLegalFields(partyForm, onEvent)
            Spacer(Modifier.height(16.dp))
            PartyFinancialFields(partyForm, uiState.formState, onEvent)
            Spacer(Modifier.height(16.dp))
            // The quiet-after field and its spacer appear only for PartyType.CUSTOMER; for any
            // other type both are skipped.
            if (partyForm.type == PartyType.CUSTOMER) {
                PartyQuietAfterField(partyForm, uiState.formState, onEvent)
                Spacer(Modifier.height(16.dp))
            }
            PartyAddressField(partyForm.address, onEvent)
        }
        Spacer(Modifier.height(16.dp))
        // The deactivate button depends only on partyForm.shouldShowDeactivate, while save always
        // sends SaveParty, the same action as the layout's own save.
        FormSubmitButtons(
            showDeactivate = partyForm.shouldShowDeactivate,
            onSave = { onEvent(PartiesUiAction.SaveParty) },
            onDeactivate = { onEvent(PartiesUiAction.DeactivateParty) },
        )
    }
}
