package com.brarivex.app.licensing

/**
 * Trust anchors for license-signature verification.
 *
 * The active key is chosen in the order: non-blank override > production
 * key > development key.
 */
object LicenseKeys {

    /**
     * Base64 X.509 RSA-2048 development public key.
     */
    const val DEV_PUBLIC_KEY: String =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvQK9qWjSOqOE6TZTrD/EO6ebFXyTDjIM701NAKO1K+4uw8LMvKItlbnm+voUIbACTm1yKrB0+OvEijdTMLdUREz3SBeRd4r/CNJY0uCEKpVtKIbBmaLCePQWmh3rXlErO7CtfWs+6S0c3GmmHAWqw4USpBBtz05npXIbp42XMOY6pqOMP6+ppGAIbcdcZz+E4/3aNkAl1Zvc1siVWWVB6/UFvFbGNHZr7jz5HJ8HeqClGDA3veRUXC6KbefT094buNdgNJOn9gOYkfSMIozTxv50z00BU+PWta4q9+tUgOBhMCH6NWA5rzUgOYEZutbjM7pB00rtN0PgE5Dfy9YWiwIDAQAB"

    /**
     * Production public key.
     */
    private const val PRODUCTION_PUBLIC_KEY: String =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuDOl5XzrrG22sIB7ffmf/NdI7ICuR9yNOWB1a9H6YZUH0DKu6INerRlA825d6ejCKtFqD/Hux5ftErAMyBORo3pQyn9m0Q/kFLqEQ7df3rvTGpV7KMeyNVC2z8N9+diNxiQrDUZ24iAxXmmRf9/vvVaCggdHHKnUxNzz27c7nP+vnMgCm8/U7pultIHZ5jkSZ/QKhqZhoQ3azcMW20Ax5I3X2p9denxVSkuEuwXNVo1rW9eELSbhGdjY3PV5cvaCWNUAp2eSfGbikbm9wunDvaouLVmWSTttp03gByywUOtmsBnu+fRuDLLdmJccABGnUPGAYa5ux1rc+w1w3tuJcwIDAQAB"

    /**
     * Resolved once when the object is first used. With an empty override this is the production
     * key, unless that constant is blank.
     */
    val publicKey: String = resolvePublicKey(
        override = "",
        production = PRODUCTION_PUBLIC_KEY,
        dev = DEV_PUBLIC_KEY,
    )

    /**
     * `true` while we're verifying against the dev trust anchor.
     */
    fun isDevelopmentKey(): Boolean = publicKey == DEV_PUBLIC_KEY

    /**
     * Checks only the constant and ignores any override.
     */
    internal val hasProductionKey: Boolean
        get() = PRODUCTION_PUBLIC_KEY.isNotBlank()

    /**
     * A null or blank override falls through to production, and a blank production falls through
     * to dev. For example, ("", "", "K") gives "K".
     */
    internal fun resolvePublicKey(override: String?, production: String, dev: String): String =
        override?.takeIf { it.isNotBlank() }
            ?: production.ifBlank { dev }
}
