/*
 * Loads the company's stored print-settings text and decodes it, yielding default settings when no
 * company or text exists.
 */
package com.brarivex.app.printing

import com.brarivex.app.repository.CompanySettingsRepository

class PrintSettingsProvider(
    private val companySettingsRepository: CompanySettingsRepository
) {
    suspend fun current(): PrintSettings {
        return PrintSettingsCodec.parse(companySettingsRepository.getCompany()?.printSettings.orEmpty())
    }
}
