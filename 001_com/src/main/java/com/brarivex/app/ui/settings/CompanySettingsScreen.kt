/*
 * Renders the company settings form as one scrollable column of titled cards, bound to the state
 * flow of a CompanySettingsViewModel that Koin supplies. Each field shows a value from uiState and
 * sends every keystroke or selection back as a CompanySettingsAction through onEvent, so the view
 * model holds the only copy of the edited values and the screen just redraws from them. Save sends
 * a single action, and its outcome comes back as saveMessage, which the screen shows once in a
 * snackbar and then clears. SectionCard, SettingsField and SettingsFieldRow are private layout
 * helpers that keep each card and text field looking the same.
 */
package com.brarivex.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

import com.brarivex.app.printing.PaperSize
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ItemSearchField

@Composable
fun CompanySettingsScreen(
    viewModel: CompanySettingsViewModel = koinViewModel(),
) {
    // Collecting with the lifecycle pauses the flow while the screen is below STARTED, so
    // background state changes are not drawn until the user returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions; a new host on each recomposition would drop a
    // snackbar that is showing.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message itself, so the effect runs only when saveMessage changes; if a new
    // message arrives while one is shown, the running effect is cancelled and restarted with the
    // new text.
    LaunchedEffect(uiState.saveMessage) {
        // A null message means nothing to show, so the effect does nothing.
        uiState.saveMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            // Runs only after showSnackbar returns, i.e. once the snackbar is dismissed or times
            // out; clearing the message here lets an identical message later change the key again
            // and show once more.
            viewModel.onEvent(CompanySettingsAction.DismissMessage)
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The 600.dp cap with TopCenter alignment keeps the form a readable column on wide
            // screens; padding comes before verticalScroll, so the 24.dp inset stays fixed around
            // the scrolling content.
            Column(
                modifier = Modifier
                    .widthIn(max = 600.dp)
                    .fillMaxWidth()
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text(
                    "Company Settings",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                )

                Spacer(Modifier.height(20.dp))

                // Basic Info
                SectionCard(title = "Basic Info") {
                    // The asterisk is only label text; nothing on this screen blocks Save when the
                    // name is empty.
                    SettingsField(
                        label = "Company Name *",
                        value = uiState.profile.name,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateName(it)) },
                    )
                    // Phone and email share one row to save vertical space.
                    SettingsFieldRow {
                        SettingsField(
                            label = "Phone",
                            value = uiState.profile.phone,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdatePhone(it)) },
                            modifier = Modifier.weight(1f),
                            keyboardType = KeyboardType.Phone,
                        )
                        Spacer(Modifier.width(12.dp))
                        SettingsField(
                            label = "Email",
                            value = uiState.profile.email,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateEmail(it)) },
                            modifier = Modifier.weight(1f),
                            keyboardType = KeyboardType.Email,
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))

                // Address
                SectionCard(title = "Address") {
                    SettingsField(
                        label = "Address Line 1",
                        value = uiState.profile.addressLine1,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateAddressLine1(it)) },
                    )
                    SettingsField(
                        label = "Address Line 2",
                        value = uiState.profile.addressLine2,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateAddressLine2(it)) },
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Tax & Legal
                SectionCard(title = "Tax & Legal") {
                    // Read inside the card so the search field can move or clear focus after the
                    // user picks a state.
                    val focusManager = LocalFocusManager.current
                    // Remembered so the same requester survives recomposition; a fresh one each
                    // time would lose its link to the field.
                    val stateFocusRequester = remember { FocusRequester() }
                    // A plain Row, so weight(1f) on both children splits the width evenly between
                    // state search and GSTIN, with 12.dp between them.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The typed query and the chosen state are separate: typing sends
                        // UpdateStateQuery, and only picking an entry from filteredStates sends
                        // UpdateState. Each entry is shown as display name then code in brackets,
                        // so a state with name N and code C reads "N (C)".
                        ItemSearchField(
                            query = uiState.stateQuery,
                            onQueryChange = { viewModel.onEvent(CompanySettingsAction.UpdateStateQuery(it)) },
                            filteredItems = uiState.filteredStates,
                            displayName = { "${it.displayName} (${it.code})" },
                            onItemSelected = { viewModel.onEvent(CompanySettingsAction.UpdateState(it)) },
                            focusRequester = stateFocusRequester,
                            focusManager = focusManager,
                            label = "State *",
                            modifier = Modifier.weight(1f),
                        )
                        // Characters capitalization only asks the keyboard for capitals; the value
                        // is passed on as typed, so any uppercase rule has to live in the view
                        // model.
                        SettingsField(
                            label = "GSTIN",
                            value = uiState.profile.gstin,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateGstin(it)) },
                            modifier = Modifier.weight(1f),
                            capitalization = KeyboardCapitalization.Characters,
                        )
                    }
                    SettingsField(
                        label = "FSSAI Number",
                        value = uiState.profile.fssaiNumber,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateFssaiNumber(it)) },
                    )
                    // Trade and drug licence numbers split this row evenly, like the state and
                    // GSTIN row above.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        SettingsField(
                            label = "Trade License Number",
                            value = uiState.profile.tradeLicenseNumber,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateTradeLicenseNumber(it)) },
                            modifier = Modifier.weight(1f),
                        )
                        SettingsField(
                            label = "Drug License Number",
                            value = uiState.profile.drugLicenseNumber,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateDrugLicenseNumber(it)) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))

                // Invoice Details
                SectionCard(title = "Invoice Details") {
                    // Stays single-line through SettingsField, unlike the declaration below.
                    SettingsField(
                        label = "Authorised Signatory",
                        value = uiState.profile.authorisedSignatory,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateAuthorisedSignatory(it)) },
                    )
                    // Uses DistroTextField directly, not SettingsField, because the declaration is
                    // multi-line: it starts at 2 visible lines and grows to 4. ImeAction.Default
                    // lets the Enter key add a new line instead of moving to the next field.
                    DistroTextField(
                        value = uiState.profile.declaration,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateDeclaration(it)) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        label = { Text("Declaration") },
                        maxLines = 4,
                        minLines = 2,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Printing
                SectionCard(title = "Printing") {
                    // The weighted text column takes all width the switch does not need, so the
                    // switch stays at the right edge however long the hint text wraps.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                "Show print dialog",
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Text(
                                "On: pick printer & copies for every print. " +
                                    "Off: print silently to the default printer (faster).",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // Bound to uiState.showPrintDialog, not to the profile, so this preference
                        // is held apart from the company details fields.
                        Switch(
                            checked = uiState.showPrintDialog,
                            onCheckedChange = { viewModel.onEvent(CompanySettingsAction.UpdateShowPrintDialog(it)) },
                        )
                    }

                    Spacer(Modifier.height(16.dp))

                    // Invoice paper
                    Text("Invoice paper", style = MaterialTheme.typography.bodyLarge)
                    Text(
                        "Applies to printed bills and to invoices shared on WhatsApp, " +
                            "so the retailer gets the same document you file.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                    // One radio row per PaperSize constant, in the enum's declared order; adding a
                    // constant adds a row with no change here.
                    PaperSize.entries.forEach { size ->
                        val selected = uiState.paperSize == size
                        // The whole row is the click target, and Role.RadioButton tells
                        // accessibility services it behaves as one choice in a group.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = selected,
                                    onClick = {
                                        viewModel.onEvent(CompanySettingsAction.UpdatePaperSize(size))
                                    },
                                    role = Role.RadioButton,
                                )
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // onClick is null so the radio button adds no click handler of its
                            // own; taps anywhere on the row go through selectable above, and the
                            // row gives a single target.
                            RadioButton(
                                selected = uiState.paperSize == size,
                                onClick = null,
                            )
                            Spacer(Modifier.width(8.dp))
                            Column {
                                Text(
                                    size.label,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                Text(
                                    size.description,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // Bank Details
                SectionCard(title = "Bank Details") {
                    // Bank fields follow the same one-action-per-field pattern as the rest of the
                    // form.
                    SettingsField(
                        label = "Bank Name",
                        value = uiState.profile.bankName,
                        onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateBankName(it)) },
                    )
                    // Account number and IFSC code share one row.
                    SettingsFieldRow {
                        SettingsField(
                            label = "Account Number",
                            value = uiState.profile.accountNumber,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateAccountNumber(it)) },
                            modifier = Modifier.weight(1f),
                            keyboardType = KeyboardType.Number,
                        )
                        Spacer(Modifier.width(12.dp))
                        SettingsField(
                            label = "IFSC Code",
                            value = uiState.profile.ifscCode,
                            onValueChange = { viewModel.onEvent(CompanySettingsAction.UpdateIfscCode(it)) },
                            modifier = Modifier.weight(1f),
                            capitalization = KeyboardCapitalization.Characters,
                            imeAction = ImeAction.Done,
                        )
                    }
                }

                Spacer(Modifier.height(24.dp))

                // Save Button
                Button(
                    onClick = { viewModel.onEvent(CompanySettingsAction.Save) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !uiState.isSaving,
                ) {
                    // The label follows isSaving, giving feedback without a separate progress
                    // indicator.
                    Text(if (uiState.isSaving) "Saving..." else "SAVE SETTINGS")
                }

                // Extra space at the end so the button is not flush with the bottom edge when
                // fully scrolled.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Wraps a group of fields in a full-width card with a primary-coloured title and 12.dp below it;
 * content is placed in a Column, so its children stack vertically in call order.
 */
@Composable
private fun SectionCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.height(12.dp))
            // Called inside the padded Column, so every section gets the same 16.dp inset.
            content()
        }
    }
}

/**
 * Single-line text field with a label. By default it shows a text keyboard, no auto-capitals and a
 * Next action, so focus moves through the form field by field. Callers override only what differs,
 * such as Phone, Email or Number keyboards, Characters capitalization, or Done on the last field.
 */
@Composable
private fun SettingsField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    imeAction: ImeAction = ImeAction.Next,
) {
    // The caller's modifier comes first, so a weight from the caller sizes the field before
    // fillMaxWidth fills that space; the 8.dp bottom padding spaces stacked fields evenly.
    DistroTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            capitalization = capitalization,
            imeAction = imeAction,
        ),
    )
}

/**
 * Lays its children out side by side across the full width; SpaceBetween puts any width the
 * children leave unused between them.
 */
@Composable
private fun SettingsFieldRow(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        content()
    }
}
