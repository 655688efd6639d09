/*
 * Renders the item form's input rows in Compose, each composable reading field values from
 * ItemUiState and validation flags or search results from ItemFormUiState, then sending every
 * edit, selection or dialog request back as an ItemsUiAction through the single onEvent callback.
 * No composable here holds form data itself; the only local state is remembered FocusRequesters,
 * so a typed value appears on screen only after the caller feeds the updated state back in.
 * Dropdown open/closed flags and some error flags arrive as plain parameters and are changed only
 * through actions. Small private helpers build each action or label.
 */
package com.brarivex.app.ui.items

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
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.enterToAdvance
import compose.icons.FeatherIcons
import compose.icons.feathericons.Edit
import compose.icons.feathericons.Plus

// Name field and category selector with its add/manage buttons, side by side.
@Composable
internal fun ItemNameAndCategoryFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    nameFocusRequester: FocusRequester,
    onEvent: (ItemsUiAction) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The field turns red for either error. The `when` below checks nameError first, so if
        // both flags are set only the "required" message is shown.
        DistroTextField(
            value = itemForm.name,
            onValueChange = remember(onEvent) { { v -> itemNameChanged(onEvent, v) } },
            label = { Text("Item name *") },
            modifier = Modifier.weight(1f)
                .focusRequester(nameFocusRequester)
                .enterToAdvance(focusManager, itemForm.name),
            isError = formState.nameError || formState.duplicateNameError,
            supportingText = when {
                // An empty-name error takes priority over the duplicate check because it is the
                // first branch matched.
                formState.nameError -> {
                    { Text("Item name is required") }
                }

                // Reached only when nameError is false.
                formState.duplicateNameError -> {
                    { Text("An item with this name already exists") }
                }

                else -> null
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        )

        // This inner row takes the right half of the outer row. The selector's weight makes it
        // fill whatever width the two unweighted icon buttons leave.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryDropdownSelector(
                categoryState = formState.categoryState,
                onEvent = onEvent,
                modifier = Modifier.weight(1f),
            )
            // Add new category
            IconButton(onClick = remember(onEvent) { { onEvent(ItemsUiAction.ShowNewCategoryDialog) } }) {
                Icon(FeatherIcons.Plus, contentDescription = "Add category")
            }

            // Manage categories
            IconButton(onClick = remember(onEvent) { { onEvent(ItemsUiAction.ShowManageCategoriesDialog) } }) {
                Icon(FeatherIcons.Edit, contentDescription = "Manage categories")
            }
        }
    }
}

// The brand field row places the brand dropdown and its two icon buttons beside a filler spacer.
@Composable
fun ItemBrandField(
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
) {
    // The outer row splits its width into two equal weighted halves. The left half holds the
    // selector and buttons, and the trailing Spacer leaves the right half empty.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BrandDropdownSelector(
                brandState = formState.brandState,
                onEvent = onEvent,
                modifier = Modifier.weight(1f),
            )
            // Only sends the action. Whether a dialog opens depends on how the caller handles
            // ShowNewBrandDialog.
            IconButton(onClick = { onEvent(ItemsUiAction.ShowNewBrandDialog) }) {
                Icon(imageVector = Icons.Default.Add, contentDescription = null)
            }
            IconButton(onClick = { onEvent(ItemsUiAction.ShowManageBrandsDialog) }) {
                Icon(imageVector = Icons.Default.Edit, contentDescription = null)
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun BrandDropdownSelector(
    brandState: BrandFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so that the same requester survives recomposition. Each BrandDropdownSelector
    // instance gets its own.
    val brandFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // The query text and the filtered list both come from brandState, so filtering happens outside
    // this composable. Typing sends OnBrandQueryUpdated and picking a row sends OnBrandSelected
    // with the whole BrandUiState.
    ItemSearchField(
        query = brandState.brandQuery,
        onQueryChange = { query -> brandQueryChanged(onEvent, query) },
        filteredItems = brandState.filteredBrands,
        displayName = { brandName(it) },
        onItemSelected = { brand -> brandSelected(onEvent, brand) },
        focusRequester = brandFocusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = "Brand"
    )
}

@Composable
fun ItemHsnAndBarcodeFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // isError comes from hsnError, while the supporting text appears only when hsnErrorMessage
        // is non-null. The two are independent, so a red field with no message is possible.
        DistroTextField(
            value = itemForm.hsnCode,
            onValueChange = { hsnCodeChanged(onEvent, it) },
            label = { Text("HSN Code") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.hsnCode),
            isError = formState.hsnError,
            supportingText = formState.hsnErrorMessage?.let { msg -> { hsnMessageText(msg) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
            singleLine = true
        )
        // Has no error state, and its keyboard is not restricted to numbers, unlike the HSN field.
        DistroTextField(
            value = itemForm.barcode,
            onValueChange = { onBarcodeUpdated(onEvent, it) },
            label = { Text("Barcode") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.barcode),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            singleLine = true
        )
    }
}

// Category dropdown selector composable, which wires a search field to the category state.
@Composable
fun CategoryDropdownSelector(
    categoryState: CategoryFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This follows the same wiring as BrandDropdownSelector but with category state and actions.
    // The requester is remembered per instance so focus survives recomposition.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    ItemSearchField(
        query = categoryState.categoryQuery,
        onQueryChange = { onCategoryQueryUpdated(onEvent, it) },
        filteredItems = categoryState.filteredCategories,
        displayName = { categoryName(it) },
        onItemSelected = {
            onCategorySelected(onEvent, it)
        },
        focusRequester = focusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = "Category",
    )
}

/**
 * Emits two rows one after the other into the caller's layout. The first holds GST, cess and
 * low-stock fields and the second holds the two expiry-day fields. The GST menu's open state and
 * the alert-days error come in as parameters rather than from ItemFormUiState.
 */
@Composable
fun ItemGstAndStockFields(
    itemForm: ItemUiState,
    isGstDropdownExpanded: Boolean,
    expiryAlertError: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Column(Modifier.weight(1f)) {
            // Live rates, plus the item's saved rate when that rate has been withdrawn.
            EnumDropdownSelector(
                options = GstRate.selectable.let {
                    // The withdrawn rate is appended after the live ones only while the item still
                    // holds it. Once a live rate is picked, isWithdrawn is false on the next
                    // recomposition and the extra option disappears.
                    if (itemForm.gstPercentage.isWithdrawn) it + itemForm.gstPercentage else it
                },
                // The label shows the saved rate.
                selectedDisplayName = "${itemForm.gstPercentage.percentage}%",
                displayName = { gstOptionLabel(it) },
                onSelected = { onGstPercentageUpdated(onEvent, it) },
                expanded = isGstDropdownExpanded,
                onExpandedChange = { onGstDropdownExpandedChange(onEvent, it) },
                label = "GST %",
                modifier = Modifier.fillMaxWidth()
            )
            // Shown under the dropdown for as long as the saved rate is withdrawn, and removed as
            // soon as a live rate is chosen.
            if (itemForm.gstPercentage.isWithdrawn) {
                Text(
                    text = "This slab no longer exists — most 12% goods moved to 5%, " +
                        "the rest to 18%. Check this item's correct rate and change it.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp)
                )
            }
        }
        // The value is forwarded as the raw typed string with no parsing here. The "0" placeholder
        // only shows while the text is empty.
        DistroTextField(
            value = itemForm.cessPercentage,
            onValueChange = { value -> onCessPercentageUpdated(onEvent, value) },
            label = { Text("Cess %") },
            placeholder = { Text("0") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.cessPercentage),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
        // Kept as a string like the other numeric fields, so non-digit input from a hardware
        // keyboard still reaches OnLowStockLimitUpdated.
        DistroTextField(
            value = itemForm.lowStockLimit,
            onValueChange = { value -> onLowStockLimitUpdated(onEvent, value) },
            label = { Text("Low Stock Limit") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.lowStockLimit),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }

    // Needed because this function emits two sibling rows rather than one container. This gives a
    // 16dp vertical gap matching the 16dp horizontal spacing.
    Spacer(Modifier.height(16.dp))

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        DistroTextField(
            value = itemForm.sellableExpiryBufferDays,
            onValueChange = { value -> onSellableExpiryBufferDaysUpdated(onEvent, value) },
            label = { Text("Sellable buffer (days)") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.sellableExpiryBufferDays),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
        // The error styling and the "Invalid number of days" text are both driven by the single
        // expiryAlertError parameter, so they always appear and clear together.
        DistroTextField(
            value = itemForm.expiryAlertDays,
            onValueChange = { value -> onExpiryAlertDaysUpdated(onEvent, value) },
            label = { Text("Alert before shelf life (days)") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.expiryAlertDays),
            supportingText = if (expiryAlertError) {
                { Text("Invalid number of days") }
            } else null,
            isError = expiryAlertError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}

/**
 * One row holds the MRP field, the price-tier search and a button for creating a new tier.
 */
@Composable
fun ItemPricingFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Remembered so the tier search keeps the same requester across recompositions.
    val tierFocusRequester = remember { FocusRequester() }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Uses a Decimal keyboard, unlike the Number keyboards elsewhere, so fractional prices can
        // be typed. The error message is coloured explicitly with the theme's error colour.
        DistroTextField(
            value = itemForm.mrpPerBase,
            onValueChange = { onMrpPerBaseUpdated(onEvent, it) },
            label = { Text("MRP / Base") },
            isError = formState.mrpError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.mrpPerBase),
            supportingText = if (formState.mrpError) {
                { Text("Required. Must be a non-negative number.", color = MaterialTheme.colorScheme.error) }
            } else {
                // With no error, no supporting-text slot is passed.
                null
            },
            singleLine = true
        )

        // Tiers are titled by name; the detail line is the rate summary, e.g.
        // "M 10.0% · R Rs. 5.00 · W 2.5%".
        ItemSearchField(
            query = formState.priceTierQuery,
            onQueryChange = { onPriceTierQueryUpdated(onEvent, it) },
            filteredItems = formState.filteredPriceTiers,
            label = "Price Tier",
            modifier = Modifier.weight(1f),
            displayName = { tier -> priceTierName(tier) },
            onItemSelected = { tier -> onPriceTierSelected(onEvent, tier) },
            focusRequester = tierFocusRequester,
            focusManager = focusManager,
            secondaryLabel = { tier -> priceTierRateSummary(tier) }
        )

        // The button has no weight, so the MRP and tier fields split equally the width left after
        // it.
        IconButton(onClick = { onEvent(ItemsUiAction.ShowNewPriceTierDialog) }) {
            Icon(Icons.Default.Add, contentDescription = "New price tier")
        }
    }
}

/**
 * Builds the tier's rate line in the fixed order margin, retail scheme, wholesale scheme. Each
 * part is formatted according to its own RebateMode, so one tier can mix percentages and amounts.
 */
private fun tierRateSummary(tier: PriceTierUiState): String {
    // Local helper so each of the three parts is formatted the same way.
    fun valueLabel(value: Double, mode: RebateMode): String = when (mode) {
        // The trimmed text is parsed back to the same Double, so the output is Kotlin's Double
        // text plus "%". For example, 2.5 gives "2.5%" and 10.0 gives "10.0%", keeping the ".0".
        RebateMode.PERCENT -> "${value}%".trimEnd('%')
            .let { "${it.toDoubleOrNull() ?: value}%" }
        // Amounts always show two decimals, so 7.5 becomes "Rs. 7.50".
        RebateMode.AMOUNT -> "Rs. ${"%.2f".format(value)}"
    }

    return "M ${valueLabel(tier.marginValue, tier.marginMode)} \u00b7 R ${valueLabel(tier.retailSchemeValue, tier.retailSchemeMode)} \u00b7 W ${valueLabel(tier.wholesaleSchemeValue, tier.wholesaleSchemeMode)}"
}

/**
 * Offers every Uom entry with no "None" option, so the base unit can be changed but not cleared
 * from this selector.
 */
@Composable
fun ItemBaseUomField(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The label text comes from the saved baseUom, and opening or closing the menu goes
        // through OnBaseUomDropdownExpandedChange.
        EnumDropdownSelector(
            options = Uom.entries,
            selectedDisplayName = itemForm.baseUom.displayName,
            displayName = { uomDisplayName(it) },
            onSelected = { onBaseUomUpdated(onEvent, it) },
            expanded = isExpanded,
            onExpandedChange = { onBaseUomDropdownExpandedChange(onEvent, it) },
            label = "Base UOM",
            modifier = Modifier.weight(1f)
        )
        // Empty half keeps the selector at the same width as paired fields
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * The top unit is optional. Choosing "None" sends OnTopUomUpdated(null), the same action used for
 * a real unit, and the conversion field next to it is disabled while no top unit is set.
 */
@Composable
fun ItemTopUomFields(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // When topUom is null, orEmpty leaves the selector label blank.
        EnumDropdownSelector(
            options = Uom.entries,
            selectedDisplayName = itemForm.topUom?.displayName.orEmpty(),
            displayName = ::topUomDisplayName,
            onSelected = { selected -> onTopUomSelected(onEvent, selected) },
            expanded = isExpanded,
            onExpandedChange = { expanded -> onTopUomExpandedChanged(onEvent, expanded) },
            label = "Top UOM (Optional)",
            modifier = Modifier.weight(1f),
            leadingNullOption = "None",
            onNullSelected = { onEvent(ItemsUiAction.OnTopUomUpdated(null)) }
        )

        // Disabling the field does not clear topConversion, so a value typed before switching to
        // "None" is still in state. It is the only text field here using ImeAction.Done; the
        // others use Next.
        DistroTextField(
            value = itemForm.topConversion,
            onValueChange = { value -> onTopConversionChanged(onEvent, value) },
            modifier = Modifier
                .weight(1f)
                .enterToAdvance(LocalFocusManager.current, itemForm.topConversion),
            enabled = itemForm.topUom != null,
            label = {
                topUomConversionLabel(itemForm)
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )
    }
}

private fun topUomDisplayName(uom: Uom): String = uom.displayName

/**
 * Used when a real unit is chosen. The "None" choice is handled inline in ItemTopUomFields with a
 * null unit.
 */
private fun onTopUomSelected(onEvent: (ItemsUiAction) -> Unit, uom: Uom) = onEvent(ItemsUiAction.OnTopUomUpdated(uom))

private fun onTopUomExpandedChanged(onEvent: (ItemsUiAction) -> Unit, expanded: Boolean) = onEvent(ItemsUiAction.OnTopUomDropdownExpandedChange(expanded))

private fun onTopConversionChanged(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnTopConversionUpdated(value))

// Label of the conversion field, naming the selected top unit when there is one
@Composable
private fun topUomConversionLabel(itemForm: ItemUiState) {
    // With a top unit whose displayName is "Case", the label reads "Conv. per Case". With no top
    // unit it falls back to "Top Conv." while the field is disabled.
    Text(text = itemForm.topUom?.let { "Conv. per ${it.displayName}" } ?: "Top Conv.")
}

/**
 * Like the helpers below, this wraps the raw value in its ItemsUiAction and calls onEvent
 * directly, without trimming or validating it.
 */
private fun itemNameChanged(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnNameUpdated(value))

private fun brandQueryChanged(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnBrandQueryUpdated(value))

/**
 * Supplies the text ItemSearchField shows for each brand row.
 */
private fun brandName(brand: BrandUiState): String = brand.name

private fun brandSelected(onEvent: (ItemsUiAction) -> Unit, brand: BrandUiState) = onEvent(ItemsUiAction.OnBrandSelected(brand))

@Composable
private fun hsnMessageText(message: String) {
    Text(text = message)
}

private fun hsnCodeChanged(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnHsnCodeUpdated(value))

// The lambda bodies and small formatting helpers that the item form fields use for their labels
// and change callbacks.

private fun onBarcodeUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnBarcodeUpdated(value))

private fun onCategoryQueryUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnCategoryQueryUpdated(value))

/**
 * Supplies the text ItemSearchField shows for each category row.
 */
private fun categoryName(category: CategoryUiState): String = category.name

private fun onCategorySelected(onEvent: (ItemsUiAction) -> Unit, category: CategoryUiState) = onEvent(ItemsUiAction.OnCategorySelected(category))

/**
 * Withdrawn rates get a " (withdrawn)" suffix in the menu. The closed selector's label shows only
 * the percentage, without the suffix.
 */
private fun gstOptionLabel(rate: GstRate): String = if (rate.isWithdrawn) "${rate.percentage}% (withdrawn)" else "${rate.percentage}%"

/**
 * Sends the chosen GstRate object, including a withdrawn one if the user re-picks it.
 */
private fun onGstPercentageUpdated(onEvent: (ItemsUiAction) -> Unit, rate: GstRate) = onEvent(ItemsUiAction.OnGstPercentageUpdated(rate))

private fun onGstDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, expanded: Boolean) = onEvent(ItemsUiAction.OnGstDropdownExpandedChange(expanded))

private fun onCessPercentageUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnCessPercentageUpdated(value))

private fun onLowStockLimitUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnLowStockLimitUpdated(value))

private fun onSellableExpiryBufferDaysUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnSellableExpiryBufferDaysUpdated(value))

private fun onExpiryAlertDaysUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnExpiryAlertDaysUpdated(value))

private fun onMrpPerBaseUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnMrpPerBaseUpdated(value))

private fun onPriceTierQueryUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnPriceTierQueryUpdated(value))

/**
 * Tier rows are titled by name; the rate summary is a separate secondary line.
 */
private fun priceTierName(tier: PriceTierUiState): String = tier.name

private fun onPriceTierSelected(onEvent: (ItemsUiAction) -> Unit, tier: PriceTierUiState) = onEvent(ItemsUiAction.OnPriceTierSelected(tier))

/**
 * Delegates to tierRateSummary so the call site in ItemPricingFields reads the same as the other
 * helpers.
 */
private fun priceTierRateSummary(tier: PriceTierUiState): String = tierRateSummary(tier)

private fun formatRebateValue(value: Double, mode: RebateMode): String {
    val n = if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
    return if (mode == RebateMode.PERCENT) "$n%" else "₹$n"
}

/**
 * Shared by the base and mid unit selectors for their option labels.
 */
private fun uomDisplayName(uom: Uom): String = uom.displayName

/**
 * Sends the newly chosen base unit. Labels that name the base unit, such as midEqualsLabel, pick
 * it up on the next recomposition.
 */
private fun onBaseUomUpdated(onEvent: (ItemsUiAction) -> Unit, uom: Uom) = onEvent(ItemsUiAction.OnBaseUomUpdated(uom))

private fun onBaseUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, expanded: Boolean) =
    onEvent(ItemsUiAction.OnBaseUomDropdownExpandedChange(expanded))

/**
 * Used only for a real unit. Clearing the mid unit sends OnMidUomUpdated(null) inline in
 * ItemMidUomFields.
 */
private fun onMidUomUpdated(onEvent: (ItemsUiAction) -> Unit, uom: Uom) = onEvent(ItemsUiAction.OnMidUomUpdated(uom))

private fun onMidUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, expanded: Boolean) =
    onEvent(ItemsUiAction.OnMidUomDropdownExpandedChange(expanded))

/**
 * Sent unparsed, like the other numeric fields.
 */
private fun onMidConversionUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnMidConversionUpdated(value))

/**
 * The mid conversion is counted in base units. With a base displayName of "Piece", the label reads
 * "Equals How Many Piece?".
 */
@Composable
private fun midEqualsLabel(itemForm: ItemUiState) {
    Text("Equals How Many ${itemForm.baseUom.displayName}?")
}

private fun onTopUomUpdated(onEvent: (ItemsUiAction) -> Unit, uom: Uom) = onEvent(ItemsUiAction.OnTopUomUpdated(uom))

private fun onTopUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, expanded: Boolean) =
    onEvent(ItemsUiAction.OnTopUomDropdownExpandedChange(expanded))

private fun onTopConversionUpdated(onEvent: (ItemsUiAction) -> Unit, value: String) = onEvent(ItemsUiAction.OnTopConversionUpdated(value))

@Composable
private fun topEqualsLabel(itemForm: ItemUiState) {
    Text("Equals How Many ${itemForm.midUom?.displayName ?: "Mid UOM"}?")
}

/**
 * Mirrors ItemTopUomFields for the middle unit: an optional selector with a "None" entry that
 * sends null, plus a conversion field that is enabled only while midUom is set. Unlike the top
 * row, it keeps ImeAction.Next and labels the conversion in terms of the base unit.
 */
@Composable
fun ItemMidUomFields(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    // The two children have equal weight, so the selector and conversion field each take half of
    // the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Mid UOM Dropdown (Optional)
        EnumDropdownSelector(
            options = Uom.entries,
            selectedDisplayName = itemForm.midUom?.displayName ?: "",
            displayName = { uomDisplayName(it) },
            onSelected = { onMidUomUpdated(onEvent, it) },
            expanded = isExpanded,
            onExpandedChange = { onMidUomDropdownExpandedChange(onEvent, it) },
            label = "Mid UOM (Optional)",
            modifier = Modifier.weight(1f),
            leadingNullOption = "None",
            onNullSelected = {
                onEvent(ItemsUiAction.OnMidUomUpdated(null))
            }
        )

        // Conditional Mid Conversion Field
        DistroTextField(
            value = itemForm.midConversion,
            onValueChange = { onMidConversionUpdated(onEvent, it) },
            modifier = Modifier
                .weight(1f)
                .enterToAdvance(LocalFocusManager.current, itemForm.midConversion),
            // Enabled only when a Mid UOM is selected
            enabled = itemForm.midUom != null,
            label = { midEqualsLabel(itemForm) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}
