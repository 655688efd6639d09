/*
 * Holds the state for a screen that lists active schemes and edits one scheme at a time. Every
 * user action enters through onEvent, and most of them rewrite the single draft form through
 * update. The draft, an editor-open flag and a one-shot message are combined with the repository's
 * active-scheme stream and the item picker options into one uiState. Loading for edit or
 * duplicate, saving and archiving run as coroutines in viewModelScope. Save checks the draft
 * synchronously, launches only when every check passes, and then closes the editor and resets the
 * form.
 */
package com.brarivex.app.ui.scheme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Schemes: the active scheme list and the create/edit form, with the item
 * picker fed from the shared [ItemRepository] catalogue.
 */
class SchemesViewModel(
    internal val schemeRepository: SchemeRepository,
    itemRepository: ItemRepository
) : ViewModel() {

    /**
     * The editor draft. Each change goes through update, which reruns its lambda if another write
     * landed in between, so two quick edits both survive.
     */
    internal val _form = MutableStateFlow(SchemeEditorState())
    /**
     * Only one message exists at a time, so a newer validation or archive message replaces an
     * older one. DismissMessage sets it back to null.
     */
    internal val _message = MutableStateFlow<String?>(null)
    /**
     * Edit and duplicate set this to true before their fetch runs, so the editor opens while the
     * form is still loading.
     */
    internal val _editing = MutableStateFlow(false)

    /**
     * Picker candidates: each catalogue row joined with the category/brand
     * id→name lists so it carries the names to show and filter by.
     */
    private val itemOptions: Flow<List<SchemeItemOption>> = combine(
        itemRepository.getItems(
            false,
            query = "",
            categoryIds = emptySet(),
            brandIds = emptySet()
        ),
        itemRepository.getActiveCategories(),
        itemRepository.getActiveBrands()
    ) { rows, activeCategories, activeBrands ->
        combineItemOptions(rows, activeCategories, activeBrands)
    }

    /**
     * Recomputes whenever any of the five sources emits. WhileSubscribed(5000) keeps the upstream
     * flows running for 5 s after the last collector leaves, so a short gap such as a
     * configuration change does not restart the repository queries. Until the first combined value
     * arrives, collectors see the default SchemesUiState.
     */
    val uiState: StateFlow<SchemesUiState> = combine(
        schemeRepository.observeActiveSchemes(),
        itemOptions,
        _form,
        _editing,
        _message
    ) { schemes, options, form, editing, message ->
        buildSchemesUiState(schemes, options, form, editing, message)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), SchemesUiState())

    /**
     * Text inputs are capped here rather than in the UI: the name keeps its first 60 characters
     * and the line discount its first 8. A pasted 65-character name loses its last 5.
     */
    fun onEvent(action: SchemesUiAction) {
        when (action) {
            SchemesUiAction.StartNew -> startNew()
            is SchemesUiAction.Edit -> edit(action.schemeId)
            is SchemesUiAction.Duplicate -> duplicate(action.schemeId)
            is SchemesUiAction.Deactivate -> deactivate(action.schemeId)
            SchemesUiAction.DismissMessage -> _message.value = null
            SchemesUiAction.Save -> save()
            SchemesUiAction.CloseEditor -> closeEditor()
            is SchemesUiAction.NameChanged -> _form.update { it.copy(name = action.value.take(60)) }
            is SchemesUiAction.TypeChanged -> _form.update { it.copy(type = action.type) }
            is SchemesUiAction.ChannelChanged -> _form.update { it.copy(channel = action.channel) }
            is SchemesUiAction.LineDiscountValueChanged ->
                _form.update { it.copy(lineDiscountValue = action.value.take(8)) }
            is SchemesUiAction.LineDiscountModeChanged -> _form.update { it.copy(lineDiscountMode = action.mode) }
            is SchemesUiAction.TargetBasisChanged -> _form.update { it.copy(targetBasis = action.basis) }
            // A campaign window needs an end date, so picking it clears "no end date".
            is SchemesUiAction.WindowChoiceChanged -> _form.update {
                // Choosing CAMPAIGN while "no end date" is checked unchecks it. Any other choice
                // leaves the flag as it was.
                it.copy(
                    windowChoice = action.choice,
                    noEndDate = if (action.choice == TargetWindowChoice.CAMPAIGN) false else it.noEndDate
                )
            }
            is SchemesUiAction.StartTextChanged -> updateStartText(action.text)
            is SchemesUiAction.StartDatePicked -> pickStartDate(action.epochMillis)
            is SchemesUiAction.EndTextChanged -> updateEndText(action.text)
            is SchemesUiAction.EndDatePicked -> pickEndDate(action.epochMillis)
            is SchemesUiAction.ToggleNoEndDate -> toggleNoEndDate(action.checked)
            SchemesUiAction.AddSlab -> addSlab()
            is SchemesUiAction.UpdateSlab -> updateSlab(action.index, action.row)
            is SchemesUiAction.RemoveSlab -> removeSlab(action.index)
            is SchemesUiAction.ItemQueryChanged -> _form.update { it.copy(itemQuery = action.value) }
            is SchemesUiAction.ToggleItem -> toggleItem(action.itemId)
            is SchemesUiAction.SelectItems -> selectItems(action.ids)
            is SchemesUiAction.DeselectItems -> deselectItems(action.ids)
            is SchemesUiAction.ToggleCategoryFilter -> toggleCategoryFilter(action.id)
            is SchemesUiAction.ToggleBrandFilter -> toggleBrandFilter(action.id)
            SchemesUiAction.ToggleSelectedOnly -> toggleSelectedOnly()
            SchemesUiAction.ToggleUnpricedOnly -> toggleUnpricedOnly()
        }
    }

    /**
     * Any unsaved draft is discarded before the editor opens.
     */
    private fun startNew() {
        _form.value = SchemeEditorState()
        _editing.value = true
    }

    private fun closeEditor() {
        _editing.value = false
        _form.value = SchemeEditorState()
    }

    /**
     * Until getSchemeDetail returns, the open editor shows whatever _form already held. A scheme
     * without an end date maps to empty end text with the no-end flag set. Numbers go through fmt,
     * so 5.0 shows as "5" and 2.5 as "2.5". A scheme with no slabs still gets one blank SlabRow,
     * so the slab editor always has a row.
     */
    private fun edit(schemeId: String) {
        _editing.value = true
        viewModelScope.launch {
            val detail = schemeRepository.getSchemeDetail(schemeId)
            val s = detail.scheme
            // Positional: id, name, type, channel, start date + text, stored start,
            // end date + text, no-end flag, line discount value/mode, basis, window,
            // slabs, attached items.
            _form.value = SchemeEditorState(
                s.id,
                s.name,
                s.type,
                s.channel,
                s.startDate,
                RegisterDateUtils.epochToRawDigits(s.startDate),
                s.startDate,
                s.endDate,
                s.endDate?.let { RegisterDateUtils.epochToRawDigits(it) } ?: "",
                s.endDate == null,
                s.lineDiscountValue?.let { fmt(it) } ?: "",
                s.lineDiscountMode ?: RebateMode.PERCENT,
                s.targetBasis ?: TargetBasis.VALUE,
                TargetWindowChoice.from(s.targetWindowReset, s.targetWindowLength),
                detail.slabs
                    .map { SlabRow(fmt(it.minThreshold), fmt(it.rebateValue), it.rebateMode) }
                    .ifEmpty { listOf(SlabRow()) },
                detail.itemIds.toSet()
            )
        }
    }

    /**
     * The empty id marks the draft as a new scheme, and the date fields keep their constructor
     * defaults. The prefixed name is cut to 60 characters, so a 58-character name yields "Copy of
     * " plus its first 52 characters.
     */
    private fun duplicate(schemeId: String) {
        _editing.value = true
        viewModelScope.launch {
            val detail = schemeRepository.getSchemeDetail(schemeId)
            val s = detail.scheme
            // A fresh scheme: dates fall back to the defaults.
            _form.value = SchemeEditorState(
                id = "",
                name = "Copy of ${s.name}".take(60),
                type = s.type,
                channel = s.channel,
                lineDiscountValue = s.lineDiscountValue?.let { fmt(it) } ?: "",
                lineDiscountMode = s.lineDiscountMode ?: RebateMode.PERCENT,
                targetBasis = s.targetBasis ?: TargetBasis.VALUE,
                windowChoice = TargetWindowChoice.from(s.targetWindowReset, s.targetWindowLength),
                slabs = detail.slabs
                    .map { SlabRow(fmt(it.minThreshold), fmt(it.rebateValue), it.rebateMode) }
                    .ifEmpty { listOf(SlabRow()) },
                selectedItemIds = detail.itemIds.toSet()
            )
        }
    }

    /**
     * Non-digits are dropped and at most 8 digits kept, so "01/02/2025" is stored as "01022025".
     */
    private fun updateStartText(text: String) {
        _form.update { e ->
            val digits = text.filter { it.isDigit() }.take(8)
            // When parsing yields null, for example on a partial entry like "0102", the last valid
            // start date stays in place.
            val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, true)
            // A partial entry keeps the last valid start date.
            e.copy(startDate = parsed ?: e.startDate, startText = digits)
        }
    }

    /**
     * The picked date is moved to 00:00:00.000 local time, and the text is regenerated from it so
     * the text and the date agree.
     */
    private fun pickStartDate(epochMillis: Long) {
        _form.update { e ->
            val millis = normalize(epochMillis, true)
            e.copy(startDate = millis, startText = RegisterDateUtils.epochToRawDigits(millis))
        }
    }

    private fun updateEndText(text: String) {
        _form.update { e ->
            val digits = text.filter { it.isDigit() }.take(8)
            // Unlike the start field, a failed parse clears endDate. Save then rejects a draft
            // whose end text is non-blank but whose endDate is null.
            val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, false)
            e.copy(endDate = parsed, endText = digits)
        }
    }

    /**
     * The picked date is moved to 23:59:59.000 local time, so the end covers the whole chosen day.
     */
    private fun pickEndDate(epochMillis: Long) {
        _form.update { e ->
            val millis = normalize(epochMillis, false)
            e.copy(endDate = millis, endText = RegisterDateUtils.epochToRawDigits(millis))
        }
    }

    /**
     * Checking the box wipes the end date and its text. Unchecking only clears the flag, so the
     * end stays empty until it is entered again.
     */
    private fun toggleNoEndDate(checked: Boolean) {
        _form.update { e ->
            if (checked) e.copy(endDate = null, endText = "", noEndDate = true)
            else e.copy(noEndDate = false)
        }
    }

    /** Moves [epochMillis] to the start (00:00:00) or end (23:59:59) of its day. */
    private fun normalize(epochMillis: Long, startOfDay: Boolean): Long =
        Calendar.getInstance().apply {
            // Uses the default time zone. The milliseconds are zeroed in both branches.
            timeInMillis = epochMillis
            if (startOfDay) {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            } else {
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
            }
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    /**
     * Adds the id if it is absent and removes it if it is present.
     */
    private fun toggleItem(itemId: String) {
        _form.update { e ->
            e.copy(
                selectedItemIds = if (itemId in e.selectedItemIds) e.selectedItemIds - itemId
                else e.selectedItemIds + itemId
            )
        }
    }

    /**
     * Because the result is a set, ids that are already selected are not added twice.
     */
    private fun selectItems(ids: List<String>) {
        _form.update { it.copy(selectedItemIds = it.selectedItemIds + ids) }
    }

    private fun deselectItems(ids: List<String>) {
        _form.update { it.copy(selectedItemIds = it.selectedItemIds - ids.toSet()) }
    }

    /**
     * Shared by the category and brand filters. It uses the same add-or-remove rule as toggleItem.
     */
    private fun Set<String>.toggle(id: String): Set<String> =
        if (contains(id)) this - id else this + id

    private fun toggleCategoryFilter(id: String) {
        _form.update { it.copy(filterCategoryIds = it.filterCategoryIds.toggle(id)) }
    }

    private fun toggleBrandFilter(id: String) {
        _form.update { it.copy(filterBrandIds = it.filterBrandIds.toggle(id)) }
    }

    private fun toggleSelectedOnly() {
        _form.update { it.copy(showSelectedOnly = !it.showSelectedOnly) }
    }

    private fun toggleUnpricedOnly() {
        _form.update { it.copy(showUnpricedOnly = !it.showUnpricedOnly) }
    }

    companion object {
        /**
         * Sentinel ids that stand in for a missing category or brand. With value null, selected
         * {NO_CATEGORY} matches and selected {"c1"} does not; with an empty selection, everything
         * matches.
         */
        const val NO_CATEGORY = "__scheme_no_category__"
        const val NO_BRAND = "__scheme_no_brand__"

        /**
         * True when [selected] is empty (no filter) or contains [value]; a null
         * value matches through [noneSentinel].
         */
        internal fun matchesFacet(value: String?, selected: Set<String>, noneSentinel: String): Boolean =
            selected.isEmpty() || (if (value == null) selected.contains(noneSentinel) else selected.contains(value))
    }

    /**
     * Appends a blank row at the end of the slab list.
     */
    private fun addSlab() {
        _form.update { it.copy(slabs = it.slabs + SlabRow()) }
    }

    /**
     * An index outside the list matches no row, so the list is left unchanged.
     */
    private fun updateSlab(index: Int, row: SlabRow) {
        _form.update { e ->
            e.copy(slabs = e.slabs.mapIndexed { i, r -> if (i == index) row else r })
        }
    }

    /**
     * An index outside the list removes nothing. Removing the last row leaves an empty list, which
     * save rejects for target schemes.
     */
    private fun removeSlab(index: Int) {
        _form.update { e ->
            e.copy(slabs = e.slabs.filterIndexed { i, _ -> i != index })
        }
    }

    /**
     * Works on a single snapshot of the form. The checks run in order, and the first one that
     * fails sets the message and returns without saving.
     */
    private fun save() {
        val e = _form.value
        if (e.name.isBlank()) {
            _message.value = "Name is required"
            return
        }
        if (e.selectedItemIds.isEmpty()) {
            _message.value = "Attach at least one item"
            return
        }
        // A start date earlier than startFloor is rejected.
        if (e.startDate < e.startFloor) {
            _message.value = "Start date can't be in the past"
            return
        }
        // Catches end text that is present but did not parse. Empty end text with no date is
        // allowed.
        if (!e.noEndDate && e.endText.isNotBlank() && e.endDate == null) {
            _message.value = "Enter a valid end date (DD/MM/YYYY)"
            return
        }
        val endDate = e.endDate
        // The end must be strictly later than the start. Because picked dates are normalized, a
        // start and end both picked on the same day pass: 00:00:00 is earlier than 23:59:59.
        if (!e.noEndDate && endDate != null && endDate <= e.startDate) {
            _message.value = "End date must be after the start date"
            return
        }
        val isTarget = e.type == SchemeType.TARGET_REBATE
        // A campaign window needs a concrete end date, whichever way it was left blank.
        if (isTarget && e.windowChoice == TargetWindowChoice.CAMPAIGN && (e.noEndDate || e.endDate == null)) {
            _message.value = "A campaign-window target needs an end date"
            return
        }
        // Only line-discount schemes carry a value; every other type saves null. Inputs like
        // "abc", "0" and "-5" all fail. Under PERCENT, 150 is rejected; in any other mode, any
        // positive number passes.
        val lineDiscountValue: Double? = if (e.type == SchemeType.LINE_DISCOUNT) {
            val v = e.lineDiscountValue.toDoubleOrNull()?.takeIf { it > 0.0 }
            if (v == null) {
                _message.value = "Enter a line discount greater than 0"
                return
            }
            if (e.lineDiscountMode == RebateMode.PERCENT && v > 100.0) {
                _message.value = "A percentage discount can't exceed 100"
                return
            }
            v
        } else {
            null
        }
        // Slabs are parsed only for target rebates, so every other type saves an empty list.
        val rebateSlabs = ArrayList<ParsedRebateSlab>(e.slabs.size)
        if (isTarget) {
            for (r in e.slabs) {
                // Fully blank rows are ignored.
                if (r.minThreshold.isBlank() && r.rebateValue.isBlank()) continue
                // A row ("500", "") fails because its reward is null. A PERCENT reward of 101 also
                // fails, while 100 passes.
                val min = r.minThreshold.toDoubleOrNull()?.takeIf { it > 0.0 }
                val reb = r.rebateValue.toDoubleOrNull()
                    ?.takeIf { it > 0.0 && (r.mode != RebateMode.PERCENT || it <= 100.0) }
                if (min != null && reb != null) {
                    rebateSlabs.add(ParsedRebateSlab(min, reb, r.mode))
                    continue
                }
                _message.value = "Each slab needs a threshold greater than 0 and a valid reward"
                return
            }
            // Catches the case where every row was blank, or there were no rows at all.
            if (rebateSlabs.isEmpty()) {
                _message.value = "Add at least one rebate slab"
                return
            }
        }
        // Saves the snapshot, so edits made after tapping Save are not included. If saveScheme
        // throws, closeEditor is never reached.
        viewModelScope.launch {
            saveScheme(e, isTarget, lineDiscountValue, rebateSlabs)
            closeEditor()
        }
    }

    /**
     * Resets and closes the editor only when it is editing the archived scheme. The message is
     * shown either way.
     */
    private fun deactivate(schemeId: String) {
        viewModelScope.launch {
            schemeRepository.deactivateScheme(schemeId)
            if (_form.value.id == schemeId) {
                _form.value = SchemeEditorState()
                _editing.value = false
            }
            _message.value = "Scheme archived"
        }
    }

    /** Whole numbers without a trailing ".0". */
    private fun fmt(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()
}
