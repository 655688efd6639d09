/*
 * Defines the closed set of actions for editing company settings. Each field edit is a data class
 * that carries the one new value, while Save and DismissMessage carry no data. Because the
 * interface is sealed, a when over these actions can cover every case without an else branch.
 */
package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.printing.PaperSize

sealed interface CompanySettingsAction {
    data class UpdateName(val value: String) : CompanySettingsAction
    data class UpdatePhone(val value: String) : CompanySettingsAction
    data class UpdateEmail(val value: String) : CompanySettingsAction
    data class UpdateAddressLine1(val value: String) : CompanySettingsAction
    data class UpdateAddressLine2(val value: String) : CompanySettingsAction
    /**
     * Carries a chosen IndianState value, while UpdateStateQuery carries free text, so typing a
     * search and picking a state arrive as separate actions.
     */
    data class UpdateState(val state: IndianState) : CompanySettingsAction
    data class UpdateStateQuery(val query: String) : CompanySettingsAction
    data class UpdateGstin(val value: String) : CompanySettingsAction
    data class UpdateFssaiNumber(val value: String) : CompanySettingsAction
    data class UpdateTradeLicenseNumber(val value: String) : CompanySettingsAction
    data class UpdateDrugLicenseNumber(val value: String) : CompanySettingsAction
    data class UpdateAuthorisedSignatory(val value: String) : CompanySettingsAction
    data class UpdateDeclaration(val value: String) : CompanySettingsAction
    data class UpdateBankName(val value: String) : CompanySettingsAction
    data class UpdateAccountNumber(val value: String) : CompanySettingsAction
    data class UpdateIfscCode(val value: String) : CompanySettingsAction
    data class UpdateShowPrintDialog(val value: Boolean) : CompanySettingsAction
    data class UpdatePaperSize(val value: PaperSize) : CompanySettingsAction
    /**
     * As data objects, each has a single instance with structural equals and a readable toString.
     */
    data object Save : CompanySettingsAction
    data object DismissMessage : CompanySettingsAction
}
