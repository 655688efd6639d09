package com.brarivex.app.licensing

import com.brarivex.app.contracts.licensing.LicensePayload

/**
 * Bundles the decoded [LicensePayload] with the signature-validity flag.
 */
data class VerifiedLicense(
    val payload: LicensePayload,
    val signatureValid: Boolean,
)
