/*
 * Gathers every user intent the collection register can emit into one sealed interface, so a
 * Kotlin `when` over an action must cover each variant or use an else branch. The intents cover
 * date-range input, entry selection, filtering, export, and the reverse and re-point steps.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.export.ExportFormat

/**
 * User intents for the collection register.
 */
sealed interface CollectionRegisterAction {
    /**
     * Carries the typed text unparsed, unlike PickFromDate, which carries an epoch-millisecond
     * value.
     */
    data class UpdateFromDateText(val text: String) : CollectionRegisterAction
    data class UpdateToDateText(val text: String) : CollectionRegisterAction
    /** A date chosen in the picker, as epoch milliseconds. */
    data class PickFromDate(val epochMillis: Long) : CollectionRegisterAction
    data class PickToDate(val epochMillis: Long) : CollectionRegisterAction

    /**
     * The id is nullable, as are the arguments of FilterBySalesman and FilterByPaymentMode, so
     * null is a valid value here.
     */
    data class SelectEntry(val id: String?) : CollectionRegisterAction
    /** Re-attempt loading the selected entry's proof image. */
    data object RetryProofImage : CollectionRegisterAction

    /**
     * Holds the search query as typed; toggling and clearing parties are separate intents.
     */
    data class UpdatePartySearch(val query: String) : CollectionRegisterAction
    /** Toggle a party on/off in the party filter. */
    data class TogglePartyFilter(val partyName: String) : CollectionRegisterAction
    data object ClearPartyFilter : CollectionRegisterAction

    /** Salesman filter. */
    data class FilterBySalesman(val employeeId: String?) : CollectionRegisterAction
    /** Payment-mode filter. */
    data class FilterByPaymentMode(val mode: PaymentMode?) : CollectionRegisterAction
    data class FilterByHandedOver(val filter: HandedOverFilter) : CollectionRegisterAction
    data class Export(val format: ExportFormat) : CollectionRegisterAction

    // --- Reverse and re-point flow ---
    data class StartReverse(val id: String) : CollectionRegisterAction
    data class UpdateReverseReason(val text: String) : CollectionRegisterAction
    /**
     * Carries no data, unlike StartReverse, which names an entry id.
     */
    data object ConfirmReverse : CollectionRegisterAction
    data object DismissReverse : CollectionRegisterAction
    data class StartRepoint(val id: String) : CollectionRegisterAction
    data class ToggleRepointBill(val invoiceId: String) : CollectionRegisterAction
    /**
     * The amount arrives as a String keyed by invoice id, not as a number.
     */
    data class UpdateRepointAmount(val invoiceId: String, val value: String) : CollectionRegisterAction
    data object SpreadRepointOldestFirst : CollectionRegisterAction
    data object ConfirmRepoint : CollectionRegisterAction
    data object DismissRepoint : CollectionRegisterAction

}
