package com.brarivex.app.licensing

/** Override slot for the license public key. */
object LicenseAnchorOverride {
    /**
     * As a const val, this value is inlined into callers at compile time.
     */
    const val PUBLIC_KEY: String = ""
}
