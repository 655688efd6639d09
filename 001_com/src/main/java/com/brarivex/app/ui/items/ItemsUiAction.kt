/*
 * Defines every user intent the items screen can send, as one sealed hierarchy so that a `when`
 * over it can be exhaustive. Screen-level actions (search, filters, selection, save, dismissals)
 * sit directly under the root. Form, category, brand, price-tier and batch actions each sit under
 * their own nested sealed interface. A receiver can therefore branch once on a group and then
 * handle its members. Data objects carry no payload, and data classes carry exactly the value the
 * user changed.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom

/**
 * Members declared directly here, rather than under a nested group, match only on `ItemsUiAction`
 * itself or on their own type.
 */
sealed interface ItemsUiAction {
    data class OnSearchQueryChanged(val query: String) : ItemsUiAction
    data class OnCategoryFilterChanged(val categoryId: String) : ItemsUiAction
    data class OnBrandFilterChanged(val brandId: String) : ItemsUiAction
    /**
     * Carries only free text, unlike OnCategoryFilterChanged, which carries a category id.
     */
    data class OnCategoryFilterSearchChanged(val query: String) : ItemsUiAction
    data class OnBrandFilterSearchChanged(val query: String) : ItemsUiAction
    data object ClearCategoryFilter : ItemsUiAction
    data object ClearBrandFilter : ItemsUiAction
    /**
     * The three toggles carry no value, so the new flag has to be computed from whatever state the
     * receiver already holds.
     */
    data object ToggleDeactivatedFilter : ItemsUiAction
    data object ToggleUnpricedFilter : ItemsUiAction
    data object ToggleWithdrawnRateFilter : ItemsUiAction
    /**
     * Carries the whole ItemUiState rather than an id, so the receiver gets the item without any
     * lookup.
     */
    data class SelectItem(val item: ItemUiState) : ItemsUiAction
    data object ClearSelectedItem : ItemsUiAction
    data object SaveItem : ItemsUiAction
    data object DeactivateItem : ItemsUiAction
    data object DismissSaveSuccess : ItemsUiAction
    data object DismissSaveError : ItemsUiAction

    /**
     * Every form action is also an ItemsUiAction, so an `is FormAction` branch catches all 23
     * members declared below it.
     */
    sealed interface FormAction : ItemsUiAction

    data class OnNameUpdated(val name: String) : FormAction
    data class OnHsnCodeUpdated(val hsnCode: String) : FormAction
    data class OnBarcodeUpdated(val barcode: String) : FormAction
    /**
     * Nullable, so null can be sent as well as a category; the same holds for the brand and
     * price-tier selections.
     */
    data class OnCategorySelected(val category: CategoryUiState?) : FormAction
    data class OnCategoryQueryUpdated(val query: String) : FormAction
    data class OnBrandSelected(val brand: BrandUiState?) : FormAction
    data class OnBrandQueryUpdated(val query: String) : FormAction
    /**
     * GST is picked from the GstRate enum, while cess arrives as free text in
     * OnCessPercentageUpdated.
     */
    data class OnGstPercentageUpdated(val gstRate: GstRate) : FormAction
    /**
     * Dropdown expansion carries an explicit Boolean instead of toggling, so repeated identical
     * events set the same value.
     */
    data class OnGstDropdownExpandedChange(val isExpanded: Boolean) : FormAction
    /**
     * Numeric fields such as MRP, conversions, limits and day counts travel as the raw entered
     * String, so parsing and validation fall to the receiver.
     */
    data class OnMrpPerBaseUpdated(val mrp: String) : FormAction
    data class OnPriceTierSelected(val tier: PriceTierUiState?) : FormAction
    data class OnPriceTierQueryUpdated(val query: String) : FormAction
    data class OnBaseUomUpdated(val uom: Uom) : FormAction
    data class OnBaseUomDropdownExpandedChange(val isExpanded: Boolean) : FormAction
    /**
     * Mid and top units accept null while the base unit does not, so only those two can be left
     * unset.
     */
    data class OnMidUomUpdated(val uom: Uom?) : FormAction
    data class OnMidUomDropdownExpandedChange(val isExpanded: Boolean) : FormAction
    data class OnMidConversionUpdated(val conversion: String) : FormAction
    data class OnTopUomUpdated(val uom: Uom?) : FormAction
    data class OnTopUomDropdownExpandedChange(val isExpanded: Boolean) : FormAction
    data class OnTopConversionUpdated(val conversion: String) : FormAction
    data class OnLowStockLimitUpdated(val limit: String) : FormAction
    data class OnCessPercentageUpdated(val value: String) : FormAction
    data class OnSellableExpiryBufferDaysUpdated(val days: String) : FormAction
    data class OnExpiryAlertDaysUpdated(val days: String) : FormAction

    /**
     * Covers both the create dialog and the manage dialog for categories.
     */
    sealed interface CategoryAction : ItemsUiAction

    data class AddNewCategory(val name: String) : CategoryAction
    data class OnNewCategoryNameUpdated(val name: String) : CategoryAction
    /**
     * Both actions carry the id and the new name; UpdateCategoryName commits the rename, while the
     * editing variant tracks typing.
     */
    data class UpdateCategoryName(val categoryId: String, val newName: String) : CategoryAction
    data class OnEditingCategoryNameChanged(val categoryId: String, val newName: String) : CategoryAction
    data class DeactivateCategory(val categoryId: String) : CategoryAction
    data object ShowNewCategoryDialog : CategoryAction
    data object DismissNewCategoryDialog : CategoryAction
    data object ShowManageCategoriesDialog : CategoryAction
    data object DismissManageCategoriesDialog : CategoryAction

    /**
     * Mirrors CategoryAction member for member, using brand ids.
     */
    sealed interface BrandAction : ItemsUiAction

    data class AddNewBrand(val name: String) : BrandAction
    data class OnNewBrandNameUpdated(val name: String) : BrandAction
    data class UpdateBrandName(val brandId: String, val newName: String) : BrandAction
    data class OnEditingBrandNameChanged(val brandId: String, val newName: String) : BrandAction
    data class DeactivateBrand(val brandId: String) : BrandAction
    data object ShowNewBrandDialog : BrandAction
    data object DismissNewBrandDialog : BrandAction
    data object ShowManageBrandsDialog : BrandAction
    data object DismissManageBrandsDialog : BrandAction

    sealed interface PriceTierAction : ItemsUiAction

    data object ShowNewPriceTierDialog : PriceTierAction
    data object DismissNewPriceTierDialog : PriceTierAction
    data class OnNewTierNameUpdated(val name: String) : PriceTierAction
    data class OnNewTierMarginUpdated(val value: String) : PriceTierAction
    data class OnNewTierMrpUpdated(val value: String) : PriceTierAction
    data class OnNewTierTargetRateUpdated(val value: String) : PriceTierAction
    data class OnNewTierRetailValueUpdated(val value: String) : PriceTierAction
    data class OnNewTierWholesaleValueUpdated(val value: String) : PriceTierAction

    /**
     * Retail, wholesale and margin each pair a RebateMode with the text value sent by the matching
     * OnNewTier action above.
     */
    data class OnNewTierRetailModeUpdated(val mode: RebateMode) : PriceTierAction
    data class OnNewTierWholesaleModeUpdated(val mode: RebateMode) : PriceTierAction
    data class OnNewTierMarginModeUpdated(val mode: RebateMode) : PriceTierAction

    /**
     * Has no payload, so the new tier can only be built from values stored by the earlier
     * OnNewTier actions.
     */
    data object AddNewPriceTier : PriceTierAction

    sealed interface BatchAction : ItemsUiAction

    data object ShowAddBatchDialog : BatchAction
    /**
     * Opens the batch dialog with an existing batch, while ShowAddBatchDialog opens it with
     * nothing to prefill.
     */
    data class SelectBatchForEdit(val batch: BatchUiState) : BatchAction
    data object DismissBatchDialog : BatchAction
    data class OnBatchNumberUpdated(val number: String) : BatchAction
    data class OnExpiryDateUpdated(val date: String) : BatchAction
    data class OnOpeningStockUpdated(val stock: String) : BatchAction
    data class OnPurchasePriceUpdated(val price: String) : BatchAction
    data class OnMrpUpdated(val mrp: String) : BatchAction
    /**
     * Has no payload, so the saved batch comes from the values collected by the updates above.
     */
    data object SaveBatch : BatchAction
}
