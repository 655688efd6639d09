package com.brarivex.app.contracts.licensing

/** The two verifiable parts of a decoded license file. */
data class LicenseFileParts(val payloadJson: String, val signatureBase64: String)
