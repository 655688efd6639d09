/*
 * Composable sections of a party create/edit form that hold no field values of their own. Each
 * section reads the current values from PartyUiState and the errors, lock flags, search queries
 * and dropdown state from PartyFormUiState. Each edit goes back to the caller as a PartiesUiAction
 * through onEvent, so a field shows new text only after the caller passes updated state back in.
 * The type and channel pickers share TwoWayChoice. Customer-only controls are replaced by an
 * equal-weight Spacer for other party types, so the row keeps its two-column layout.
 */
package com.brarivex.app.ui.parties

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.enterToAdvance

/**
 * Height bounds for the address box, used only by PartyAddressField: it grows from 2 visible lines
 * to at most 4.
 */
internal const val MinAddressLines = 2
internal const val MaxAddressLines = 4

/**
 * Shows a code caption for saved parties, then the name field, then a row with the type and
 * channel pickers. The caller owns nameFocusRequester, so it can move focus to the name field (for
 * example when the form opens) without this function knowing when.
 */
@Composable
fun PartyBasicInfoFields(
    partyForm: PartyUiState,
    formState: PartyFormUiState,
    nameFocusRequester: FocusRequester,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current

    // New entries skip the caption. A saved party without a code yet gets the fallback sentence,
    // and one with a code, say "A12", reads "Shop code  A12" with the two spaces from the
    // template.
    if (!partyForm.isNewEntry) {
        Text(
            text = partyForm.partyCode?.let { "Shop code  $it" }
                ?: "Shop code assigned once this shop syncs",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 4.dp)
        )
    }

    // The error text is built only while nameError is set. Otherwise supportingText is null, so
    // the field gets no helper line at all.
    DistroTextField(
        value = partyForm.name,
        onValueChange = { onEvent(PartiesUiAction.OnNameUpdated(it)) },
        modifier = Modifier.fillMaxWidth().focusRequester(nameFocusRequester)
            .enterToAdvance(focusManager, partyForm.name),
        label = { Text("Name *") },
        supportingText = if (formState.nameError) {
            { Text("Name is required") }
        } else null,
        isError = formState.nameError,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        singleLine = true
    )

    // Both children below take weight(1f), so each gets half of the row's width after the 16dp
    // gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Once the party has transactions, hasTransactions disables both segments, and the type
        // can no longer be switched from this form.
        PartyTypeSelector(
            type = partyForm.type,
            locked = formState.hasTransactions,
            onEvent = onEvent,
            modifier = Modifier.weight(1f)
        )

        // Only customers get a channel picker. Other types get a Spacer of the same weight.
        // Without it, the type picker would be the only weighted child and would stretch across
        // the whole row.
        if (partyForm.type == PartyType.CUSTOMER) {
            PartyChannelSelector(
                channel = partyForm.channel,
                locked = formState.hasTransactions,
                onEvent = onEvent,
                modifier = Modifier.weight(1f)
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Draws the options as a single-choice segmented row, in list order. A button shows as selected
 * when its value equals selected. A value that matches no option leaves every button unselected.
 * The shape for each button comes from its index and options.size, so the first and last buttons
 * get the rounded end shapes whatever the count.
 */
@Composable
private fun <T> TwoWayChoice(
    caption: String,
    options: List<Pair<T, String>>,
    selected: T,
    locked: Boolean,
    lockedNote: String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = caption,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            // Each Pair is split into value and label. A click reports the value even if it is
            // already selected, so the handler can receive the same value again. While locked, the
            // buttons are disabled and cannot report clicks.
            options.forEachIndexed { index, (value, label) ->
                SegmentedButton(
                    selected = value == selected,
                    onClick = { onSelect(value) },
                    shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                    enabled = !locked,
                    label = {
                        Text(
                            text = label,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                )
            }
        }
        // The explanation line appears under the buttons only while locked. Unlocked pickers take
        // no extra height.
        if (locked) {
            Text(
                text = lockedNote,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Offers RETAIL and WHOLESALE and reports a pick as OnChannelUpdated. It is shown only for
 * customers and shares the transaction lock with the type picker.
 */
@Composable
fun PartyChannelSelector(
    channel: CustomerChannel,
    locked: Boolean,
    onEvent: (PartiesUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    TwoWayChoice(
        caption = "Pricing Channel",
        options = listOf(
            CustomerChannel.RETAIL to "Retail",
            CustomerChannel.WHOLESALE to "Wholesale"
        ),
        selected = channel,
        locked = locked,
        lockedNote = "Channel locked after billing — protects in-progress rebates.",
        onSelect = { onEvent(PartiesUiAction.OnChannelUpdated(it)) },
        modifier = modifier
    )
}

/**
 * Offers CUSTOMER and SUPPLIER and reports a pick as OnTypeUpdated. A switch to SUPPLIER makes
 * PartyBasicInfoFields and PartyContactAndRouteFields drop their customer-only controls on the
 * next recomposition.
 */
@Composable
fun PartyTypeSelector(
    type: PartyType,
    locked: Boolean,
    onEvent: (PartiesUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    TwoWayChoice(
        caption = "Party Type",
        options = listOf(
            PartyType.CUSTOMER to "Customer",
            PartyType.SUPPLIER to "Supplier"
        ),
        selected = type,
        locked = locked,
        lockedNote = "Type is locked after billing — create a separate record for the other role.",
        onSelect = { onEvent(PartiesUiAction.OnTypeUpdated(it)) },
        modifier = modifier
    )
}

/**
 * Puts the phone field and, for customers only, the route picker with its two dialog buttons side
 * by side, each taking half the row.
 */
@Composable
fun PartyContactAndRouteFields(
    partyForm: PartyUiState,
    formState: PartyFormUiState,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The phone text goes out exactly as typed. KeyboardType.Phone is only a keyboard hint, so
        // any check happens wherever phoneError is set.
        DistroTextField(
            value = partyForm.phone,
            onValueChange = { onEvent(PartiesUiAction.OnPhoneUpdated(it)) },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, partyForm.phone),
            label = { Text("Phone") },
            supportingText = if (formState.phoneError) {
                { Text("Enter a valid phone number") }
            } else null,
            isError = formState.phoneError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )

        // Route selection and route management are offered only to customers. For suppliers, the
        // Spacer holds the right half of the row empty.
        if (partyForm.type == PartyType.CUSTOMER) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Inside the nested row only the selector is weighted. The two icon buttons keep
                // their natural size, and the selector takes whatever width is left.
                RouteDropdownSelector(
                    routeState = formState.routeState,
                    isError = formState.routeError,
                    onEvent = onEvent,
                    modifier = Modifier.weight(1f)
                )

                // New Route Button
                IconButton(onClick = { onEvent(PartiesUiAction.ShowNewRouteDialog) }) {
                    // Only emits the event. Whether a dialog opens depends on how the caller
                    // handles ShowNewRouteDialog.
                    Icon(Icons.Default.Add, contentDescription = "New route")
                }

                // Manage Routes Button
                IconButton(onClick = { onEvent(PartiesUiAction.ShowManageRoutesDialog) }) {
                    // Also only emits an event. Manage-route dialog state lives with the caller,
                    // not here.
                    Icon(Icons.Default.Settings, contentDescription = "Manage routes")
                }
            }
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * A search field over routes. The query and the filtered list both come from routeState. Typing
 * sends OnRouteQueryUpdated and picking sends OnRouteSelected, so the filtering happens wherever
 * those events are handled. The remembered FocusRequester stays the same instance across
 * recompositions.
 */
@Composable
fun RouteDropdownSelector(
    routeState: RouteFormUiState,
    isError: Boolean = false,
    onEvent: (PartiesUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // With isError set, the label gains a warning mark and reads "Route / Beat * ⚠". Otherwise it
    // is just "Route / Beat *".
    ItemSearchField(
        query = routeState.routeQuery,
        onQueryChange = { onEvent(PartiesUiAction.OnRouteQueryUpdated(it)) },
        filteredItems = routeState.filteredRoutes,
        displayName = { it.name },
        onItemSelected = { onEvent(PartiesUiAction.OnRouteSelected(it)) },
        focusRequester = focusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = if (isError) "Route / Beat *" + " ⚠" else "Route / Beat *",
        isError = isError
    )
}

/**
 * Puts the state search field and the GST registration type dropdown in one row. Below them it
 * adds the GSTIN field only when the party needs one.
 */
@Composable
fun PartyStateAndGstFields(
    partyForm: PartyUiState,
    formState: PartyFormUiState,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Remembered so that the state search field keeps one FocusRequester for as long as this
    // section stays composed.
    val stateFocusRequester = remember { FocusRequester() }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each state is listed as its display name followed by its code in brackets. A pick sends
        // OnStateUpdated, while typing only changes stateQuery.
        ItemSearchField(
            query = formState.stateQuery,
            onQueryChange = { onEvent(PartiesUiAction.OnStateQueryUpdated(it)) },
            filteredItems = formState.filteredStates,
            displayName = { "${it.displayName} (${it.code})" },
            onItemSelected = { onEvent(PartiesUiAction.OnStateUpdated(it)) },
            focusRequester = stateFocusRequester,
            focusManager = focusManager,
            modifier = Modifier.weight(1f),
            label = "State *",
            isError = formState.stateError
        )

        // Offers every GstRegistrationType entry in declaration order. Whether the dropdown is
        // open is held in formState and changed only through OnGstRegTypeDropdownExpandedChange,
        // so it opens or closes only after the caller updates isGstRegTypeDropdownExpanded.
        EnumDropdownSelector(
            options = GstRegistrationType.entries,
            selectedDisplayName = partyForm.gstRegistrationType.displayName,
            displayName = { it.displayName },
            onSelected = { onEvent(PartiesUiAction.OnGstRegistrationTypeUpdated(it)) },
            expanded = formState.isGstRegTypeDropdownExpanded,
            onExpandedChange = { onEvent(PartiesUiAction.OnGstRegTypeDropdownExpandedChange(it)) },
            label = "GST Registration Type",
            modifier = Modifier.weight(1f)
        )
    }

    // The 16dp Spacer sits inside the same check, so the gap appears and disappears together with
    // the GSTIN field.
    if (partyForm.isGstinRequired) {
        Spacer(modifier = Modifier.height(16.dp))
        // Input is uppercased before it is sent, so typing "ab12" sends "AB12". The field then
        // shows whatever value the caller stores back.
        DistroTextField(
            value = partyForm.gstin,
            onValueChange = { onEvent(PartiesUiAction.OnGstinUpdated(it.uppercase())) },
            modifier = Modifier.fillMaxWidth().enterToAdvance(focusManager, partyForm.gstin),
            label = { Text("GSTIN *") },
            supportingText = if (formState.gstinError) {
                { Text("Enter a valid GSTIN") }
            } else null,
            isError = formState.gstinError,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            singleLine = true
        )
    }
}

/**
 * Sends credit limit and opening balance as raw text. The Decimal keyboard is only a hint and does
 * not stop other characters, so the amounts are checked elsewhere and come back as the two error
 * flags.
 */
@Composable
fun PartyFinancialFields(
    partyForm: PartyUiState,
    formState: PartyFormUiState,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        DistroTextField(
            value = partyForm.creditLimit,
            onValueChange = { onEvent(PartiesUiAction.OnCreditLimitUpdated(it)) },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, partyForm.creditLimit),
            label = { Text("Credit Limit") },
            supportingText = if (formState.creditLimitError) {
                { Text("Enter a valid amount") }
            } else null,
            isError = formState.creditLimitError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )

        DistroTextField(
            value = partyForm.openingBalance,
            onValueChange = { onEvent(PartiesUiAction.OnOpeningBalanceUpdated(it)) },
            modifier = Modifier.weight(1f)
                .enterToAdvance(focusManager, partyForm.openingBalance),
            label = { Text("Opening Balance") },
            supportingText = if (formState.openingBalanceError) {
                { Text("Enter a valid amount") }
            } else null,
            isError = formState.openingBalanceError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}

/**
 * Takes a day count as text. Unlike the other fields, the supporting line is always present: it
 * shows the blank-and-zero hint normally and switches to the 365-day message while
 * quietAfterDaysError is set.
 */
@Composable
fun PartyQuietAfterField(
    partyForm: PartyUiState,
    formState: PartyFormUiState,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Empty = inherit the 30-day default; 0 = exempt this shop.
    DistroTextField(
        value = partyForm.quietAfterDays,
        onValueChange = { onEvent(PartiesUiAction.OnQuietAfterDaysUpdated(it)) },
        modifier = Modifier.fillMaxWidth()
            .enterToAdvance(focusManager, partyForm.quietAfterDays),
        label = { Text("Quiet After (days)") },
        isError = formState.quietAfterDaysError,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        ),
        supportingText = {
            Text(
                if (formState.quietAfterDaysError) "At most 365 days"
                else "Blank = 30 days · 0 = never flag this shop"
            )
        },
        singleLine = true
    )
}

/**
 * A multi-line address box. Unlike the other text fields here, it is not marked singleLine, has no
 * enterToAdvance and uses ImeAction.Default. It also takes only the address string, so it has no
 * error state.
 */
@Composable
fun PartyAddressField(
    address: String,
    onEvent: (PartiesUiAction) -> Unit
) {
    DistroTextField(
        value = address,
        onValueChange = { onEvent(PartiesUiAction.OnAddressUpdated(it)) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Address") },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
        maxLines = MaxAddressLines,
        minLines = MinAddressLines
    )
}

/**
 * Shows four licence and tax identifiers in two rows of two, with 12dp gaps. It reads nothing from
 * PartyFormUiState, so none of these fields ever shows an error.
 */
@Composable
fun PartyLegalFields(
    partyForm: PartyUiState,
    onEvent: (PartiesUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // PAN is the only field in this section that is uppercased before sending. The other three
        // identifiers go out exactly as typed.
        DistroTextField(
            value = partyForm.panNumber,
            onValueChange = { onEvent(PartiesUiAction.OnPanNumberUpdated(it.uppercase())) },
            modifier = Modifier.weight(1f)
                .enterToAdvance(focusManager, partyForm.panNumber),
            label = { Text("PAN Number") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )

        // The DL number is sent as typed, with no case change or check in this function.
        DistroTextField(
            value = partyForm.dlNumber,
            onValueChange = { onEvent(PartiesUiAction.OnDlNumberUpdated(it)) },
            modifier = Modifier.weight(1f)
                .enterToAdvance(focusManager, partyForm.dlNumber),
            label = { Text("DL Number") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }

    // Second row, with the same weight split and spacing as the first, so the four fields line up
    // in two columns.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The FSSAI number goes out unchanged through OnFssaiNumberUpdated.
        DistroTextField(
            value = partyForm.fssaiNumber,
            onValueChange = { onEvent(PartiesUiAction.OnFssaiNumberUpdated(it)) },
            modifier = Modifier.weight(1f)
                .enterToAdvance(focusManager, partyForm.fssaiNumber),
            label = { Text("FSSAI Number") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )

        // This last field also uses ImeAction.Next and enterToAdvance, like the others, so Enter
        // asks the focus manager to move past the section.
        DistroTextField(
            value = partyForm.tradeLicenseNumber,
            onValueChange = { onEvent(PartiesUiAction.OnTradeLicenseNumberUpdated(it)) },
            modifier = Modifier.weight(1f)
                .enterToAdvance(focusManager, partyForm.tradeLicenseNumber),
            label = { Text("Trade License Number") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}
