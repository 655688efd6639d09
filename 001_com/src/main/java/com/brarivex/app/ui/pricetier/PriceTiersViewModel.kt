/*
 * Turns the item, category, brand and price tier streams from ItemRepository into one screen state
 * for listing, creating and editing price tiers. Every UI action enters through onEvent, which
 * either rewrites the editor form held in _form or starts a coroutine that reads or writes the
 * repository. The form also carries the item search text, facet filters and item selection, so
 * uiState recomputes the filtered item list whenever any of them changes. Saving first writes the
 * tier, then its slabs, then item assignments, and stops with a message if the repository reports
 * the tier or items as Blocked.
 */
package com.brarivex.app.ui.pricetier

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.PriceTierSlabEntity
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the editor form, an editing flag and a one-shot message in separate flows, and combines
 * them with repository data into uiState.
 */
class PriceTiersViewModel(
    private val itemRepository: ItemRepository
) : ViewModel() {

    companion object {
        // Filter keys that stand for items without a category / brand.
        const val NO_CATEGORY = "__tier_no_category__"
        const val NO_BRAND = "__tier_no_brand__"

        // Additive semantics: when nothing is selected the facet is unrestricted; otherwise
        // an item passes if its key is in the selection (with null keys matching the sentinel).
        internal fun matchesFacet(value: String?, selected: Set<String>, noneSentinel: String): Boolean {
            if (selected.isEmpty()) return true
            // Example: with selected = {NO_CATEGORY}, a null category passes and "c1" fails; with
            // selected = {"c1"}, "c1" passes and a null category fails.
            return if (value == null) noneSentinel in selected else value in selected
        }
    }

    /**
     * Single source of editor state, including filters and the selected item ids; edit, save and
     * deactivate all check or replace it, so its id decides which tier a save updates.
     */
    private val _form = MutableStateFlow(TierEditorState())
    private val _editing = MutableStateFlow(false)
    /**
     * Null means no message; DismissMessage clears it again.
     */
    private val _message = MutableStateFlow<String?>(null)

    /**
     * Loads every item with an empty query and no facet filters, then joins the category, brand
     * and tier names onto each item by id.
     */
    private val itemOptions: Flow<List<TierItemOption>> = combine(
        itemRepository.getItems(false, "", emptySet(), emptySet()),
        itemRepository.getActiveCategories(),
        itemRepository.getActiveBrands(),
        itemRepository.getAllPriceTiers()
    ) { items, categories, brands, tiers ->
        val catName = categories.associate { it.id to it.name }
        val brandName = brands.associate { it.id to it.name }
        // Built from all tiers, not only active ones, so an item on an archived tier still shows
        // its tier with an "(archived)" suffix.
        val tierLabel = tiers.associate { it.id to (if (it.isActive) it.name else "${it.name} (archived)") }
        items.map { p ->
            val curTierId = p.priceTierId
            // An item counts as unpriced when its base MRP is zero or less, or when it has no
            // tier; a tier id missing from the map leaves currentTier null.
            TierItemOption(
                id = p.id,
                name = p.name,
                categoryId = p.categoryId,
                categoryName = p.categoryId?.let { catName[it] },
                brandId = p.brandId,
                brandName = p.brandId?.let { brandName[it] },
                isUnpriced = p.mrpPerBase <= 0.0 || p.priceTierId == null,
                currentTier = curTierId?.let { id -> tierLabel[id]?.let { CurrentTier(id, it) } }
            )
        }
    }

    /**
     * Stays subscribed to upstream flows for 5 seconds after the last collector leaves, and starts
     * from an empty PriceTiersUiState.
     */
    val uiState: StateFlow<PriceTiersUiState> = combine(
        itemRepository.getActivePriceTiers(),
        itemOptions,
        _form,
        _editing,
        _message
    ) { tiers, itemOpts, form, editing, msg ->
        val categories = itemOpts.mapNotNull { o -> o.categoryId?.let { it to (o.categoryName ?: it) } }
            .distinct().sortedBy { it.second }
        // Facets are id-to-name pairs, with the id standing in for a missing name. distinct works
        // on the whole pair, and the list is sorted by display name.
        val brands = itemOpts.mapNotNull { o -> o.brandId?.let { it to (o.brandName ?: it) } }
            .distinct().sortedBy { it.second }
        // An item must pass every check: a case-insensitive name match when the query is
        // non-blank, both facet filters, the unpriced-only toggle and the selected-only toggle.
        val filtered = itemOpts.filter { o ->
            if (form.itemQuery.isNotBlank() && !o.name.contains(form.itemQuery, ignoreCase = true)) return@filter false
            if (!matchesFacet(o.categoryId, form.filterCategoryIds, NO_CATEGORY)) return@filter false
            if (!matchesFacet(o.brandId, form.filterBrandIds, NO_BRAND)) return@filter false
            if (form.showUnpricedOnly && !o.isUnpriced) return@filter false
            if (form.showSelectedOnly && o.id !in form.selectedItemIds) return@filter false
            true
        }
        PriceTiersUiState(
            tiers = tiers,
            allItems = itemOpts,
            categoryFacets = categories,
            brandFacets = brands,
            filteredItems = filtered,
            form = form,
            editing = editing,
            message = msg
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PriceTiersUiState())

    /**
     * Text fields are cut to a fixed length as they change: 40 characters for the name and 8 for
     * each numeric value. The item query is not cut.
     */
    fun onEvent(action: PriceTiersUiAction) {
        when (action) {
            PriceTiersUiAction.StartNew -> {
                // Starting a new tier also clears the filters, the query and the selection,
                // because they all live in the form.
                _form.value = TierEditorState()
                _editing.value = true
            }
            PriceTiersUiAction.CloseEditor -> {
                _editing.value = false
                _form.value = TierEditorState()
            }
            is PriceTiersUiAction.Edit -> edit(action.tier)
            is PriceTiersUiAction.Deactivate -> deactivate(action.tierId)
            PriceTiersUiAction.DismissMessage -> _message.value = null

            PriceTiersUiAction.Save -> save()

            // ── form field updates ─────────────────────────────────────────────────
            is PriceTiersUiAction.NameChanged              -> _form.update { it.copy(name           = action.value.take(40)) }
            is PriceTiersUiAction.MarginValueChanged       -> _form.update { it.copy(marginValue    = action.value.take(8)) }
            is PriceTiersUiAction.TargetMrpChanged         -> _form.update { it.copy(targetMrp      = action.value.take(8)) }
            is PriceTiersUiAction.TargetRateChanged        -> _form.update { it.copy(targetRate     = action.value.take(8)) }
            is PriceTiersUiAction.MarginModeChanged        -> _form.update { it.copy(marginMode     = action.mode) }
            is PriceTiersUiAction.RetailValueChanged       -> _form.update { it.copy(retailValue    = action.value.take(8)) }
            is PriceTiersUiAction.RetailModeChanged        -> _form.update { it.copy(retailMode     = action.mode) }
            is PriceTiersUiAction.WholesaleValueChanged    -> _form.update { it.copy(wholesaleValue = action.value.take(8)) }
            is PriceTiersUiAction.WholesaleModeChanged     -> _form.update { it.copy(wholesaleMode  = action.mode) }

            // New slab rows start as TierSlabRow defaults. UpdateSlab and RemoveSlab work by list
            // index, so an index out of range changes nothing.
            PriceTiersUiAction.AddSlab                     -> _form.update { it.copy(slabs = it.slabs + TierSlabRow()) }
            is PriceTiersUiAction.UpdateSlab               -> _form.update { f -> f.copy(slabs = f.slabs.mapIndexed { i, s -> if (i == action.index) action.row else s }) }
            is PriceTiersUiAction.RemoveSlab               -> _form.update { f -> f.copy(slabs = f.slabs.filterIndexed { i, _ -> i != action.index }) }

            is PriceTiersUiAction.ItemQueryChanged         -> _form.update { it.copy(itemQuery = action.value) }
            is PriceTiersUiAction.ToggleItem               -> _form.update { it.copy(selectedItemIds = toggle(it.selectedItemIds, action.itemId)) }
            is PriceTiersUiAction.SelectItems              -> _form.update { it.copy(selectedItemIds = it.selectedItemIds + action.ids) }
            is PriceTiersUiAction.DeselectItems            -> _form.update { it.copy(selectedItemIds = it.selectedItemIds - action.ids.toSet()) }
            is PriceTiersUiAction.ToggleCategoryFilter     -> _form.update { it.copy(filterCategoryIds = toggle(it.filterCategoryIds, action.id)) }
            is PriceTiersUiAction.ToggleBrandFilter        -> _form.update { it.copy(filterBrandIds = toggle(it.filterBrandIds, action.id)) }
            PriceTiersUiAction.ToggleUnpricedOnly          -> _form.update { it.copy(showUnpricedOnly = !it.showUnpricedOnly) }
            PriceTiersUiAction.ToggleSelectedOnly          -> _form.update { it.copy(showSelectedOnly = !it.showSelectedOnly) }
        }
    }

    /**
     * Fills the form at once from the entity, then loads the slabs and the currently assigned
     * items in a coroutine.
     */
    private fun edit(tier: PriceTierEntity) {
        _editing.value = true
        _form.value = TierEditorState(
            id = tier.id,
            name = tier.name,
            marginValue = fmt(tier.marginValue),
            marginMode = tier.marginMode,
            retailValue = fmt(tier.retailSchemeValue),
            retailMode = tier.retailSchemeMode,
            wholesaleValue = fmt(tier.wholesaleSchemeValue),
            wholesaleMode = tier.wholesaleSchemeMode
        )
        viewModelScope.launch {
            // Slab quantities and percentages go back through fmt, so whole numbers show without a
            // trailing ".0".
            val tierSlabs = itemRepository.getSlabsForTier(tier.id).map {
                TierSlabRow(it.channel, fmt(it.minQty), fmt(it.pct))
            }
            // Assigned items are found by scanning all active items for this tier id.
            val assignedIds = itemRepository.getAllActiveItemsForAttach()
                .filter { it.priceTierId == tier.id }.map { it.id }.toSet()
            // Only apply if the editor still shows the same tier.
            _form.update {
                // If the user switched tiers or closed the editor before loading finished, the
                // form id differs and the loaded data is dropped.
                if (it.id == tier.id) {
                    it.copy(slabs = tierSlabs, selectedItemIds = assignedIds)
                } else it
            }
        }
    }

    /**
     * Adds the id if absent and removes it if present, returning a new set.
     */
    private fun toggle(set: Set<String>, id: String): Set<String> =
        if (id in set) set - id else set + id

    /**
     * Set only by save; while the job is active, further Save actions are ignored.
     */
    private var saveJob: Job? = null

    /**
     * All checks run on a snapshot of the form before anything is written. The first failing check
     * sets a message and returns without launching.
     */
    private fun save() {
        if (saveJob?.isActive == true) return
        val f = _form.value
        // Validate mandatory fields
        if (f.name.isBlank()) {
            _message.value = "Name is required"
            return
        }
        val marginValue = f.marginValue.toDoubleOrNull()
        // Example: "0", "-2" or "abc" are rejected; "12.5" passes.
        if (marginValue == null || marginValue <= 0.0) {
            _message.value = "Trade margin must be greater than 0"
            return
        }
        // Scheme discounts: blank counts as 0; anything else must be a non-negative number.
        fun parseSchemeOrNull(s: String): Double? {
            // Example: "" gives 0.0, "5" gives 5.0, and "-1" or "x" give null, which ends the save
            // with the message for that scheme.
            if (s.isBlank()) return 0.0
            val v = s.toDoubleOrNull() ?: return null   // non-numeric → error
            return if (v >= 0.0) v else null            // negative → error
        }
        val retailSchemeValue = parseSchemeOrNull(f.retailValue)
            ?: run { _message.value = "Retail scheme must be a number ≥ 0"; return }
        val wholesaleSchemeValue = parseSchemeOrNull(f.wholesaleValue)
            ?: run { _message.value = "Wholesale scheme must be a number ≥ 0"; return }

        // Fully blank slab rows are skipped; partially filled or invalid ones abort the save.
        val cleaned = f.slabs.mapNotNull { row ->
            if (row.minQty.isBlank() && row.pct.isBlank()) return@mapNotNull null
            val q = row.minQty.toDoubleOrNull()?.takeIf { it > 0 }
            // The percentage must be above 0 and at most 100, so "100" passes and "0" or "101"
            // fail. The quantity only has to be above 0.
            val p = row.pct.toDoubleOrNull()?.takeIf { it > 0 && it <= 100 }
            if (q == null || p == null) {
                _message.value = "Each slab needs a min qty greater than 0 and a % between 0 and 100"
                return
            }
            ParsedSlab(row.channel, q, p)
        }

        // All writes run in this order: tier, slabs, items. The tier id from the first step is
        // used by the later two.
        saveJob = viewModelScope.launch {
            // A new form adds a tier and takes its generated id. An existing form updates by f.id,
            // and a Blocked result ends the save before slabs or items are touched.
            val tierId: String = if (f.isNew) {
                itemRepository.addNewPriceTier(
                    name = f.name.trim(),
                    marginValue = marginValue,
                    retailSchemeValue = retailSchemeValue,
                    wholesaleSchemeValue = wholesaleSchemeValue,
                    retailSchemeMode = f.retailMode,
                    wholesaleSchemeMode = f.wholesaleMode,
                    marginMode = f.marginMode
                ).id
            } else if (itemRepository.updatePriceTier(
                priceTierId = f.id,
                name = f.name.trim(),
                marginValue = marginValue,
                retailSchemeValue = retailSchemeValue,
                wholesaleSchemeValue = wholesaleSchemeValue,
                retailSchemeMode = f.retailMode,
                wholesaleSchemeMode = f.wholesaleMode,
                marginMode = f.marginMode
            ) is MutationResult.Blocked) {
                _message.value = "Tier is syncing — try again in a moment"
                return@launch
            } else f.id

            val slabs = cleaned.map {
                // Each slab is stored against the resolved tier id with its minimum quantity in
                // Uom.PCS.
                PriceTierSlabEntity("", tierId, it.channel, it.minQty, Uom.PCS, it.pct)
            }
            itemRepository.saveSlabsForTier(tierId, slabs)

            // Attach every selected item; detach items that still carry this tier but are no longer selected.
            val allItems = itemRepository.getAllActiveItemsForAttach()
            // Every selected item is sent for attaching, including items already on this tier.
            val toAttach = f.selectedItemIds.toList()
            // Only items that currently carry this tier and were deselected are detached; items on
            // other tiers are left alone.
            val toDetach = allItems.filter { it.priceTierId == tierId && it.id !in f.selectedItemIds }
                .map { it.id }
            if (itemRepository.assignItemsToTier(tierId, toAttach, toDetach) is MutationResult.Blocked) {
                // The tier and its slabs are saved; the editor keeps the tier's id so a retry
                // updates it rather than adding it again.
                _form.value = _form.value.copy(id = tierId)
                _message.value = "Items are syncing — try again in a moment"
                return@launch
            }

            // The form and editor are reset only after all three writes have succeeded.
            _form.value = TierEditorState()
            _editing.value = false
            _message.value = "Price tier saved"
        }
    }

    /**
     * Archives the tier in the repository, and also closes the editor if it is showing that tier,
     * so a later save cannot target it.
     */
    private fun deactivate(tierId: String) {
        viewModelScope.launch {
            itemRepository.deactivatePriceTier(tierId)
            if (_form.value.id == tierId) {
                _form.value = TierEditorState()
                _editing.value = false
            }
            _message.value = "Price tier archived"
        }
    }

    /**
     * Drops the decimal part for whole values: 12.0 becomes "12", while 12.5 stays "12.5".
     */
    private fun fmt(v: Double): String = if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
}
