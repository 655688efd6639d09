package com.brarivex.app.ui.palette

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.ui.DesktopNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * State holder for the command palette overlay: the query, the result list and the keyboard
 * selection.
 */
class CommandPaletteViewModel(
    private val navigator: DesktopNavigator,
) : ViewModel() {

    private val destinations: List<PaletteDestination> = PaletteCatalogue.all()
    /**
     * With duplicate ids, the later catalogue entry wins.
     */
    private val byId = destinations.associateBy { it.id }

    private val _query = MutableStateFlow("")

    /** A blank query shows the recent destinations; anything else shows search results. */
    val state: StateFlow<CommandPaletteUiState> =
        combine(_query, navigator.recentDestinations) { query, recentIds ->
            val showingRecents = query.isBlank()
            val matches = if (showingRecents) {
                // Recent ids missing from the catalogue are dropped, and recent order is kept.
                recentIds.mapNotNull { byId[it] }
            } else {
                PaletteSearch.search(destinations, query)
            }
            CommandPaletteUiState(
                query = query,
                results = matches.map { PaletteDestinationUi(it.id, it.title, it.path) },
                showingRecents = showingRecents,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CommandPaletteUiState())

    private val _selectedIndex = MutableStateFlow(0)
    val selectedIndex: StateFlow<Int> = _selectedIndex

    fun onQueryChange(value: String) {
        _query.value = value
        // A new query changes the result list, so the highlight returns to the first row.
        _selectedIndex.value = 0
    }

    /** Moves the highlighted row by [delta], wrapping over the current result count. */
    fun moveSelection(delta: Int, resultCount: Int) {
        // Skipping an empty list avoids division by zero in the modulo.
        if (resultCount == 0) return
        // The double modulo keeps negative deltas in range. For example, index 0, delta -1 and
        // five results give (-1 % 5 + 5) % 5 = 4.
        _selectedIndex.update { current -> ((current + delta) % resultCount + resultCount) % resultCount }
    }

    /**
     * Opens the destination with the given [id], records it as recent and resets the palette.
     * Returns false if no destination has that id.
     */
    fun open(id: String): Boolean {
        val destination = byId[id] ?: return false
        when (val target = destination.target) {
            is PaletteTarget.Screen -> navigator.navigateTo(target.screen)
            is PaletteTarget.Report -> navigator.openReportTab(target.tab)
            is PaletteTarget.Container -> navigator.openContainerTab(target.tab)
            is PaletteTarget.Overlay -> navigator.openOverlay(target.overlay)
        }
        navigator.recordRecentDestination(destination.id)
        // Clearing the query makes the palette show recents again.
        reset()
        return true
    }

    fun reset() {
        _query.value = ""
        _selectedIndex.value = 0
    }
}
