/*
 * Renders parts of the parties screen in Compose previews, each with fixed sample data built in
 * memory. Every preview wraps its component in a Material3 Surface and passes empty lambdas, so
 * events and text changes go nowhere. Focus requesters are created inside remember so the same
 * instance survives recomposition. The previews share no state.
 */
package com.brarivex.app.ui.parties

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarivex.app.contracts.enums.PartyType

@Preview
@Composable
fun PartiesMasterListPreview() {
    // Three sample rows: a party with a pending balance, a supplier with a larger one, and a zero
    // balance with hasPendingBalance left at its default. The first and third take PartyUiState's
    // default type.
    val dummyParties = listOf(
        PartyUiState("1", "John Doe", pendingBalance = "1500.0", hasPendingBalance = true),
        PartyUiState("2", "Global Supplies", type = PartyType.SUPPLIER, pendingBalance = "5000.0", hasPendingBalance = true),
        PartyUiState("3", "Walk-in Customer", pendingBalance = "0.0")
    )
    // Positional values after the list: receivable total, payable total, search query
    val dummyState = PartiesUiState(parties = dummyParties, 1500.0, 5000.0, "")
    Surface(modifier = Modifier.fillMaxSize()) {
        // onEvent = {} discards every event, so taps and typing in the preview change nothing.
        PartiesMasterList(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            onEvent = {},
            uiState = dummyState,
            nameFocusRequester = remember { FocusRequester() }
        )
    }
}

@Preview
@Composable
fun PartiesDetailFormPreview() {
    // Numeric fields such as creditLimit and openingBalance are given as strings, as PartyUiState
    // takes them.
    val dummyForm = PartyUiState(
        id = "1",
        name = "Global Supplies",
        type = PartyType.SUPPLIER,
        phone = "9876543210",
        address = "123 Business Road\nCity Center",
        creditLimit = "50000",
        openingBalance = "0",
        shouldShowDeactivate = true
    )
    // The form state holds the same instance passed as partyForm below, so the form shows the
    // record exactly as stored.
    val dummyState = PartiesUiState(
        formState = PartyFormUiState(party = dummyForm)
    )
    Surface(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        PartyForm(
            partyForm = dummyForm,
            uiState = dummyState,
            nameFocusRequester = remember { FocusRequester() },
            onEvent = {}
        )
    }
}

@Preview
@Composable
fun NewRouteDialogPreview() {
    Surface {
        // Only callbacks are passed, so the dialog draws with its default route name input.
        NewRouteDialog(
            onRouteNameChange = {},
            onDismiss = {},
            onConfirm = {}
        )
    }
}

@Preview
@Composable
fun ManageRoutesDialogPreview() {
    // The two routes have distinct ids.
    val dummyRoutes = listOf(
        RouteUiState(id = "r1", name = "Downtown"),
        RouteUiState(id = "r2", name = "North Side")
    )
    Surface {
        // editingRoutes is left empty while routes holds two entries.
        ManageRoutesDialog(
            routes = dummyRoutes,
            editingRoutes = emptyList(),
            onEvent = {}
        )
    }
}
