package com.brarivex.app.session

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM token encryption for a plain preference store. Key = SHA-256 of the supplied key
 * material; storage format = base64(iv ‖ ciphertext‖tag).
 */
object TokenCipher {

    private const val TRANSFORM = "AES/GCM/NoPadding"
    /**
     * A fresh random 12-byte IV per call makes the same token encrypt differently each time.
     */
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    private fun keyOf(keyMaterial: String): SecretKeySpec {
        // SHA-256 turns key material of any length into a 32-byte key, so AES-256 is used.
        val digest = MessageDigest.getInstance("SHA-256").digest(keyMaterial.toByteArray())
        return SecretKeySpec(digest, "AES")
    }

    fun encrypt(plaintext: String, keyMaterial: String): String {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(keyMaterial), GCMParameterSpec(TAG_BITS, iv))
        val out = cipher.doFinal(plaintext.toByteArray())
        // A 20-byte token gives 12 IV + 20 ciphertext + 16 tag = 48 bytes, or 64 Base64
        // characters.
        return Base64.getEncoder().encodeToString(iv + out)
    }

    /** Returns null when the stored value cannot be decrypted (wrong key / corrupt / too short). */
    fun decrypt(stored: String, keyMaterial: String): String? =
        runCatching {
            val bytes = Base64.getDecoder().decode(stored)
            // A value no longer than the IV cannot hold any ciphertext, so it is rejected early.
            if (bytes.size <= IV_BYTES) return@runCatching null
            val iv = bytes.copyOfRange(0, IV_BYTES)
            val cipher = Cipher.getInstance(TRANSFORM)
            cipher.init(Cipher.DECRYPT_MODE, keyOf(keyMaterial), GCMParameterSpec(TAG_BITS, iv))
            // A wrong key or changed bytes makes doFinal throw; runCatching turns that and bad
            // Base64 into null.
            String(cipher.doFinal(bytes.copyOfRange(IV_BYTES, bytes.size)))
        }.getOrNull()
}
