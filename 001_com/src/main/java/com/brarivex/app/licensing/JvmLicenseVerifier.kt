/*
 * Verifies a license text: it decodes the file, parses the payload, then checks an RSA SHA-256
 * signature over the exact payload JSON with a Base64 X.509 public key, and callers must inspect
 * the returned flag themselves.
 */
package com.brarivex.app.licensing

import com.brarivex.app.contracts.licensing.LicenseFile
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * JVM-side license file verifier using a `SHA256withRSA` signature check.
 */
object JvmLicenseVerifier {

    fun verify(
        licenseText: String,
        publicKeyBase64: String = LicenseKeys.publicKey,
    ): VerifiedLicense? {
        // Malformed text or an unparseable payload yields null, while a bad signature still
        // returns a result.
        val parts = LicenseFile.decode(licenseText) ?: return null
        val payload = LicenseFile.parsePayload(parts.payloadJson) ?: return null
        val sigOk = checkSignature(
            parts.payloadJson,
            parts.signatureBase64,
            publicKeyBase64,
        )
        // Expiry is not checked here; only the signature result is reported.
        return VerifiedLicense(payload, sigOk)
    }

    private fun checkSignature(
        payloadJson: String,
        signatureBase64: String,
        publicKeyBase64: String,
    ): Boolean = try {
        // Whitespace is stripped so a key pasted with line breaks still decodes under the strict
        // Base64 decoder.
        val cleaned = publicKeyBase64.filterNot { it.isWhitespace() }
        val pub = KeyFactory.getInstance("RSA").generatePublic(
            X509EncodedKeySpec(Base64.getDecoder().decode(cleaned)),
        )
        val verifier = Signature.getInstance("SHA256withRSA").apply {
            initVerify(pub)
            update(payloadJson.toByteArray(Charsets.UTF_8))
        }
        verifier.verify(Base64.getDecoder().decode(signatureBase64))
    } catch (_: Exception) {
        // Any key, decoding or verification error counts as a failed signature instead of
        // propagating.
        false
    }
}
