/*
 * Keeps all of the items screen in one MutableStateFlow and changes it only through onEvent, which
 * either edits the state directly or hands off to a handler. The four sub-form handlers get the
 * same flow and viewModelScope, so their changes and this class's changes land in one shared
 * state. Two collectors started in init feed data back in. One re-runs the item query whenever the
 * filter parameters change and joins the result with the active categories, brands and tiers. The
 * other reloads batches whenever the selected item's id changes. Saving validates every field
 * locally and then checks for a duplicate name before the repository write.
 */
package com.brarivex.app.ui.items

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.gst.HsnCode
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Items master: the filtered item list, the add/edit form with its category, brand, price-tier
 * and batch sub-forms. The sub-forms are handled by [CategoryHandler], [BrandHandler],
 * [PriceTierHandler] and [BatchHandler] over the same state.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ItemsViewModel(
    internal val repository: ItemRepository
) : ViewModel() {

    /**
     * The single source of truth for the screen. It is internal so the handlers and loader
     * helpers, which receive it or this view model, can update it.
     */
    internal val _uiState = MutableStateFlow(ItemsUiState())
    val uiState: StateFlow<ItemsUiState> = _uiState.asStateFlow()

    /**
     * Each handler gets the same state flow and scope, so their coroutines end with this view
     * model and their updates go through the same atomic update calls.
     */
    private val categoryHandler = CategoryHandler(repository, _uiState, viewModelScope)
    private val brandHandler = BrandHandler(repository, _uiState, viewModelScope)
    private val priceTierHandler = PriceTierHandler(repository, _uiState, viewModelScope)
    private val batchHandler = BatchHandler(repository, _uiState, viewModelScope)

    /** Only what the item query depends on. */
    data class ItemQueryParams(
        val showDeactivated: Boolean,
        val searchQuery: String,
        val categoryIds: Set<String>,
        val brandIds: Set<String>,
        val showUnpricedOnly: Boolean,
        val showWithdrawnRateOnly: Boolean
    )

    /** One load of the list and the lookup lists, in the order UiStateUpdater destructures them. */
    data class FormData(
        val items: List<ItemUiState>,
        val categories: List<CategoryUiState>,
        val brands: List<BrandUiState>,
        val tiers: List<PriceTierUiState>
    )

    init {
        val queryTransform = ItemsQueryTransform(this)
        val loader = FormDataLoader(this)
        // Runs for the life of the view model.
        viewModelScope.launch {
            // combine emits only once all four flows have produced a value. After that, any change
            // in the list or a lookup list rebuilds the whole FormData. Because of
            // distinctUntilChanged, form typing that leaves the query parameters unchanged starts
            // no new query. flatMapLatest cancels a running query as soon as the parameters
            // change.
            combine(
                QueryParamsFlow(_uiState).distinctUntilChanged().flatMapLatest { params ->
                    flow<List<ItemEntity>> { queryTransform.transform(this, params) }
                },
                repository.getActiveCategories(),
                repository.getActiveBrands(),
                repository.getActivePriceTiers()
            ) { items, categories, brands, tiers ->
                loader.load(items, categories, brands, tiers)
            }.collect(UiStateUpdater(this@ItemsViewModel))
        }
        // A second, independent collector, so loading batches never waits on the item list.
        val batchesTransform = ActiveBatchesTransform(this)
        viewModelScope.launch {
            // transformLatest drops an unfinished batch load for the previous item when the
            // selection changes. distinctUntilChanged stops a re-selection of the same id from
            // reloading.
            ItemIdFlow(_uiState).distinctUntilChanged()
                .transformLatest<String, List<BatchEntity>> { itemId -> with(batchesTransform) { transformLatest(itemId) } }
                .collect(BatchesUpdateCollector(this@ItemsViewModel))
        }
    }

    /**
     * Every UI event enters here. Plain filter and flag changes are done inline, and grouped
     * actions go to handleFormEvent or to the matching sub-form handler.
     */
    fun onEvent(action: ItemsUiAction) {
        when (action) {
            is ItemsUiAction.OnSearchQueryChanged -> _uiState.update { it.copy(searchQuery = action.query) }
            is ItemsUiAction.OnCategoryFilterChanged -> _uiState.update {
                // Toggling adds the id if it is missing and removes it if present, so one action
                // both checks and unchecks a filter chip.
                it.copy(selectedCategoryIds = it.selectedCategoryIds.toggle(action.categoryId))
            }
            is ItemsUiAction.OnBrandFilterChanged -> _uiState.update {
                it.copy(selectedBrandIds = it.selectedBrandIds.toggle(action.brandId))
            }
            is ItemsUiAction.OnCategoryFilterSearchChanged -> _uiState.update { it.copy(categoryFilterQuery = action.query) }
            is ItemsUiAction.OnBrandFilterSearchChanged -> _uiState.update { it.copy(brandFilterQuery = action.query) }
            // Clearing empties the set; an empty set is what the query parameters carry when no
            // category filter is chosen.
            ItemsUiAction.ClearCategoryFilter -> _uiState.update { it.copy(selectedCategoryIds = emptySet()) }
            ItemsUiAction.ClearBrandFilter -> _uiState.update { it.copy(selectedBrandIds = emptySet()) }
            // These three flags feed ItemQueryParams, so flipping one changes the parameters and
            // re-runs the item query.
            ItemsUiAction.ToggleDeactivatedFilter -> _uiState.update { it.copy(showDeactivated = !it.showDeactivated) }
            ItemsUiAction.ToggleUnpricedFilter -> _uiState.update { it.copy(showUnpricedOnly = !it.showUnpricedOnly) }
            ItemsUiAction.ToggleWithdrawnRateFilter -> _uiState.update { it.copy(showWithdrawnRateOnly = !it.showWithdrawnRateOnly) }
            is ItemsUiAction.SelectItem -> selectItem(action.item)
            ItemsUiAction.ClearSelectedItem -> clearSelectedItem()
            ItemsUiAction.SaveItem -> saveItem()
            ItemsUiAction.DeactivateItem -> deactivateItem()
            // Each dismiss resets only its own flag or message and leaves the rest of the form
            // alone.
            ItemsUiAction.DismissSaveSuccess -> _uiState.update { it.copy(formState = it.formState.copy(saveSuccess = false)) }
            ItemsUiAction.DismissSaveError -> _uiState.update { it.copy(formState = it.formState.copy(saveError = null)) }
            is ItemsUiAction.FormAction -> handleFormEvent(action)
            is ItemsUiAction.CategoryAction -> categoryHandler.handle(action)
            is ItemsUiAction.BrandAction -> brandHandler.handle(action)
            is ItemsUiAction.PriceTierAction -> priceTierHandler.handle(action)
            is ItemsUiAction.BatchAction -> batchHandler.handle(action)
        }
    }

    /**
     * Each branch changes only the form. Editing a field also clears that field's error flag, so a
     * fixed field stops showing red before the next save.
     */
    private fun handleFormEvent(action: ItemsUiAction.FormAction) {
        when (action) {
            is ItemsUiAction.OnNameUpdated -> updateForm {
                // Both name errors clear on any edit; the duplicate check only runs again on save.
                it.copy(item = it.item.copy(name = action.name), nameError = false, duplicateNameError = false)
            }
            is ItemsUiAction.OnHsnCodeUpdated -> updateForm {
                // The message is cleared along with the flag, so an old reason isn't shown beside
                // a new code.
                it.copy(item = it.item.copy(hsnCode = action.hsnCode), hsnError = false, hsnErrorMessage = null)
            }
            is ItemsUiAction.OnBarcodeUpdated -> updateItem { it.copy(barcode = action.barcode) }
            is ItemsUiAction.OnCategorySelected -> updateForm {
                // Picking a category writes its name into the search box and filters by it.
                // Picking null leaves the query empty, so the full list shows again.
                val query = action.category?.name.orEmpty()
                it.copy(
                    item = it.item.copy(category = action.category),
                    categoryState = it.categoryState.copy(
                        categoryQuery = query,
                        filteredCategories = filterByName(query, it.categoryState.categories) { c -> c.name }
                    )
                )
            }
            is ItemsUiAction.OnCategoryQueryUpdated -> updateForm {
                // Clearing the text clears the category.
                it.copy(
                    item = if (action.query.isBlank()) it.item.copy(category = null) else it.item,
                    categoryState = it.categoryState.copy(
                        categoryQuery = action.query,
                        filteredCategories = filterByName(action.query, it.categoryState.categories) { c -> c.name }
                    )
                )
            }
            is ItemsUiAction.OnBrandSelected -> updateForm {
                val query = action.brand?.name.orEmpty()
                it.copy(
                    item = it.item.copy(brand = action.brand),
                    brandState = it.brandState.copy(
                        brandQuery = query,
                        filteredBrands = filterByName(query, it.brandState.brands) { b -> b.name }
                    )
                )
            }
            is ItemsUiAction.OnBrandQueryUpdated -> updateForm {
                // Only blank text drops the chosen brand. Non-blank text that no longer matches
                // keeps the previous choice.
                it.copy(
                    item = if (action.query.isBlank()) it.item.copy(brand = null) else it.item,
                    brandState = it.brandState.copy(
                        brandQuery = action.query,
                        filteredBrands = filterByName(action.query, it.brandState.brands) { b -> b.name }
                    )
                )
            }
            is ItemsUiAction.OnGstPercentageUpdated -> updateForm {
                // Choosing a rate also closes the dropdown, so no separate collapse event is
                // needed.
                it.copy(item = it.item.copy(gstPercentage = action.gstRate), isGstDropdownExpanded = false)
            }
            is ItemsUiAction.OnGstDropdownExpandedChange -> updateForm { it.copy(isGstDropdownExpanded = action.isExpanded) }
            is ItemsUiAction.OnMrpPerBaseUpdated -> updateForm {
                it.copy(item = it.item.copy(mrpPerBase = action.mrp), mrpError = false)
            }
            is ItemsUiAction.OnPriceTierSelected -> updateForm {
                val query = action.tier?.name.orEmpty()
                it.copy(
                    item = it.item.copy(priceTier = action.tier),
                    priceTierQuery = query,
                    filteredPriceTiers = filterByName(query, it.availableTiers) { t -> t.name }
                )
            }
            is ItemsUiAction.OnPriceTierQueryUpdated -> updateForm {
                it.copy(
                    item = if (action.query.isBlank()) it.item.copy(priceTier = null) else it.item,
                    priceTierQuery = action.query,
                    filteredPriceTiers = filterByName(action.query, it.availableTiers) { t -> t.name }
                )
            }
            is ItemsUiAction.OnBaseUomUpdated -> updateForm {
                it.copy(item = it.item.copy(baseUom = action.uom), isBaseUomDropdownExpanded = false, conversionError = false)
            }
            is ItemsUiAction.OnBaseUomDropdownExpandedChange -> updateForm { it.copy(isBaseUomDropdownExpanded = action.isExpanded) }
            is ItemsUiAction.OnMidUomUpdated -> updateForm {
                // Removing the middle unit also empties its conversion, so no old number is left
                // behind. saveItem checks a conversion only while its unit is set.
                val item = it.item.copy(midUom = action.uom)
                it.copy(
                    item = if (action.uom == null) item.copy(midConversion = "") else item,
                    isMidUomDropdownExpanded = false,
                    conversionError = false
                )
            }
            is ItemsUiAction.OnMidUomDropdownExpandedChange -> updateForm { it.copy(isMidUomDropdownExpanded = action.isExpanded) }
            is ItemsUiAction.OnMidConversionUpdated -> updateForm {
                it.copy(item = it.item.copy(midConversion = action.conversion), conversionError = false)
            }
            is ItemsUiAction.OnTopUomUpdated -> updateForm {
                val item = it.item.copy(topUom = action.uom)
                it.copy(
                    item = if (action.uom == null) item.copy(topConversion = "") else item,
                    isTopUomDropdownExpanded = false,
                    conversionError = false
                )
            }
            is ItemsUiAction.OnTopUomDropdownExpandedChange -> updateForm { it.copy(isTopUomDropdownExpanded = action.isExpanded) }
            is ItemsUiAction.OnTopConversionUpdated -> updateForm {
                it.copy(item = it.item.copy(topConversion = action.conversion), conversionError = false)
            }
            is ItemsUiAction.OnLowStockLimitUpdated -> updateItem { it.copy(lowStockLimit = action.limit) }
            is ItemsUiAction.OnCessPercentageUpdated -> updateItem { it.copy(cessPercentage = action.value) }
            is ItemsUiAction.OnSellableExpiryBufferDaysUpdated -> updateForm {
                it.copy(item = it.item.copy(sellableExpiryBufferDays = action.days), expiryAlertError = false)
            }
            is ItemsUiAction.OnExpiryAlertDaysUpdated -> updateForm {
                it.copy(item = it.item.copy(expiryAlertDays = action.days), expiryAlertError = false)
            }
        }
    }

    /**
     * Rebuilds the form from a blank one, so errors and flags from the last item don't carry over.
     * The loaded lookup lists are kept.
     */
    private fun selectItem(item: ItemUiState) {
        _uiState.update { s ->
            val form = s.formState
            // The list carries the tier's id and name only; the form takes the full tier.
            val tier = item.priceTier?.let { t -> form.availableTiers.firstOrNull { it.id == t.id } ?: t }
            // Only the row whose id matches is marked selected. Batches are kept only when the
            // same item is chosen again; otherwise they are emptied, so another item's batches
            // aren't shown.
            s.copy(
                items = s.items.map { it.copy(isSelected = it.id == item.id) },
                formState = emptyForm(form).copy(
                    item = item.copy(priceTier = tier),
                    categoryState = form.categoryState.copy(categoryQuery = item.category?.name.orEmpty()),
                    brandState = form.brandState.copy(brandQuery = item.brand?.name.orEmpty()),
                    priceTierQuery = tier?.name.orEmpty(),
                    batches = if (form.item.id == item.id) form.batches else emptyList()
                )
            )
        }
    }

    /**
     * Unmarks every row and resets the form while keeping the lookup lists.
     */
    private fun clearSelectedItem() {
        _uiState.update { s ->
            s.copy(items = s.items.map { it.copy(isSelected = false) }, formState = emptyForm(s.formState))
        }
    }

    /** A blank form that keeps the loaded categories, brands and tiers. */
    private fun emptyForm(form: ItemFormUiState): ItemFormUiState = ItemFormUiState(
        categoryState = CategoryFormUiState(
            categories = form.categoryState.categories,
            filteredCategories = form.categoryState.categories
        ),
        brandState = BrandFormUiState(brands = form.brandState.brands, filteredBrands = form.brandState.brands),
        availableTiers = form.availableTiers,
        filteredPriceTiers = form.availableTiers
    )

    /**
     * Every check runs, so all bad fields are flagged together; the duplicate-name check asks the
     * repository before anything is written.
     */
    private fun saveItem() {
        // Validation reads one snapshot of the item; edits made after this point are not checked
        // in this save.
        val item = _uiState.value.formState.item
        val hsnMessage = HsnCode.validationError(item.hsnCode)
        // An MRP must parse and be at least zero. For example "12.5" and "0" pass, while "", "abc"
        // and "-1" fail.
        val mrpInvalid = item.mrpPerBase.toDoubleOrNull()?.takeIf { it >= 0.0 } == null
        // A conversion is checked only if its unit is set, and must be a whole number above zero.
        // "0", "" and "2.5" fail because the missing or unparsed value counts as 0.
        val midInvalid = item.midUom != null && (item.midConversion.toIntOrNull() ?: 0) <= 0
        val topInvalid = item.topUom != null && (item.topConversion.toIntOrNull() ?: 0) <= 0
        val buffer = item.sellableExpiryBufferDays.toIntOrNull()
        val alert = item.expiryAlertDays.toIntOrNull()
        // Both day counts must parse, the buffer must not be negative, and the alert must be at
        // least the buffer. Buffer 30 with alert 60 or 30 passes; buffer 30 with alert 20 fails.
        val expiryInvalid = buffer == null || alert == null || buffer < 0 || alert < buffer
        // All flags are written in one update, so every bad field shows at once, and valid fields
        // get their old flags cleared.
        updateForm {
            it.copy(
                nameError = item.name.isBlank(),
                hsnError = hsnMessage != null,
                hsnErrorMessage = hsnMessage,
                mrpError = mrpInvalid,
                conversionError = midInvalid || topInvalid,
                expiryAlertError = expiryInvalid
            )
        }
        // With any failure nothing reaches the repository; the flags just set are the only result.
        if (item.name.isBlank() || hsnMessage != null || mrpInvalid || midInvalid || topInvalid || expiryInvalid) return

        viewModelScope.launch {
            try {
                // The name is trimmed before the check, matching the trimmed name that is saved,
                // and the item's id is passed along with it.
                if (repository.isItemNameTaken(item.name.trim(), item.id)) {
                    updateForm { it.copy(duplicateNameError = true) }
                    return@launch
                }
                // The name and HSN are saved trimmed; other fields go into toEntity as typed.
                val entity = item.copy(name = item.name.trim(), hsnCode = item.hsnCode.trim()).toEntity()
                // Order matters on success. clearSelectedItem replaces the form with a blank one,
                // so saveSuccess must be set after it, or it would be wiped.
                when (repository.saveItem(entity)) {
                    MutationResult.Success -> {
                        clearSelectedItem()
                        updateForm { it.copy(saveSuccess = true) }
                    }
                    is MutationResult.Blocked -> updateForm { it.copy(saveError = "Data is being synced. Please try again.") }
                }
            } catch (e: Exception) {
                // Any exception from the name check or the save ends up here. A null message falls
                // back to the generic text.
                updateForm { it.copy(saveError = e.message ?: "Failed to save item") }
            }
        }
    }

    /**
     * Deactivation works on the id held in the form, not on the list's selection flag.
     */
    private fun deactivateItem() {
        val id = _uiState.value.formState.item.id
        // A blank id means there is no stored item to deactivate, so nothing is done.
        if (id.isBlank()) return
        viewModelScope.launch {
            // The form is cleared only after this call returns.
            repository.deactivateItem(id)
            clearSelectedItem()
        }
    }

    /**
     * A blank query returns the list as it is; otherwise it keeps names containing the query,
     * ignoring case, so "sal" matches "Salt".
     */
    internal fun <T> filterByName(query: String, items: List<T>, name: (T) -> String): List<T> =
        if (query.isBlank()) items else items.filter { name(it).contains(query, ignoreCase = true) }

    /**
     * For example, toggling "a" in {a} gives {}, and toggling "b" in {a} gives {a, b}.
     */
    private fun Set<String>.toggle(id: String): Set<String> = if (id in this) this - id else this + id

    /**
     * MutableStateFlow.update may run the block more than once under contention, so blocks passed
     * here must only compute the new form.
     */
    private inline fun updateForm(crossinline block: (ItemFormUiState) -> ItemFormUiState) {
        _uiState.update { it.copy(formState = block(it.formState)) }
    }

    /**
     * Shortcut for fields with no error flag to clear.
     */
    private inline fun updateItem(crossinline block: (ItemUiState) -> ItemUiState) {
        updateForm { it.copy(item = block(it.item)) }
    }
}
