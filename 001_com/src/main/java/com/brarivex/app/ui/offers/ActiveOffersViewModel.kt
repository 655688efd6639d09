/*
 * Loads one party's active offers once, when the view model is created, and publishes them through
 * a state flow. The party's channel and the current time select both the line-offer schemes and
 * the rebate progress. Each scheme becomes a card with preformatted discount, item and validity
 * text. The state stays in loading until every fetch ends, and is then replaced in a single
 * assignment.
 */
package com.brarivex.app.ui.offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.ui.common.toOfferCard
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ActiveOffersViewModel(
    private val partyId: String,
    private val itemRepository: ItemRepository,
    private val schemeRepository: SchemeRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ActiveOffersUiState())
    val uiState: StateFlow<ActiveOffersUiState> = _uiState.asStateFlow()

    init { load() }

    private fun load() = viewModelScope.launch {
        val channel = itemRepository.getPartyChannel(partyId)
        val now = System.currentTimeMillis()
        val items = itemRepository.getAllActiveItemsForAttach()
        // If two items share an id, the later item's name wins.
        val nameById = items.associate { it.id to it.name }

        val lineSchemes = schemeRepository.getActiveLineOfferSchemes(channel, now)
        val lineOffers = lineSchemes.map { s ->
            LineOfferCardUiState(
                schemeName = s.schemeName,
                discountLabel = discountLabel(s.value, s.mode),
                itemsLabel = itemsLabel(s.itemIds, nameById),
                validityLabel = s.endDate?.let { "Valid till ${formatDate(it)}" }
            )
        }

        val progress = schemeRepository.getRebateProgress(partyId, channel, now)
        val rebateOffers = progress.map { it.toOfferCard(it.priorBasis) }

        _uiState.value = ActiveOffersUiState(
            isLoading = false,
            lineOffers = lineOffers,
            rebateOffers = rebateOffers
        )
    }

    /**
     * Any mode other than PERCENT is shown as a rupee amount.
     */
    private fun discountLabel(value: Double, mode: RebateMode): String =
        if (mode == RebateMode.PERCENT) "${value.fmt()}% off" else "₹${value.fmt()} off"

    /**
     * Ids with no matching active item are dropped before counting. Five matched names give the
     * first three plus "+2 more", and no matches give an empty string.
     */
    private fun itemsLabel(itemIds: List<String>, nameById: Map<String, String>): String {
        val names = itemIds.mapNotNull { nameById[it] }
        val shown = names.take(3).joinToString(", ")
        val extra = names.size - 3
        return if (extra > 0) "$shown +$extra more" else shown
    }

    private fun formatDate(epochMillis: Long): String =
        dateFormat.format(Date(epochMillis))

    /**
     * Whole values print without decimals, and other values are cut, not rounded, to two places.
     * So 12.0 gives "12" and 12.345 gives "12.34".
     */
    private fun Double.fmt(): String =
        if (this == toLong().toDouble()) toLong().toString() else "${BigDecimal(toString()).setScale(2, RoundingMode.DOWN).toDouble()}"

    private companion object {
        val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    }
}
