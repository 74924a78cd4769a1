/*
 * Encrypts UTF-8 text with DES into a lowercase hex string and reverses it: the public pair
 * converts between text, hex and bytes around private encrypt and decrypt, which rebuild the key
 * and cipher on every call.
 */
package com.wellenex.app.des

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

@SuppressLint("GetInstance")
object DesHexCipher {

    /** The DES key that the app shares with its servers (a resource setting; CustomApplication hands it on). */
    lateinit var key: String

    /**
     * Writes two lowercase digits per byte, so byte 10 gives "0a" and byte -1 gives "ff".
     */
    private fun ByteArray.toHex(): String =
        joinToString("") { "%02x".format(it) }

    /**
     * Parses each two-character pair in base 16 and narrows it, so "ff" becomes 255 and then byte
     * -1; a non-hex pair throws NumberFormatException.
     */
    private fun String.fromHex(): ByteArray =
        chunked(2).map { it.uppercase(Locale.getDefault()).toInt(16).toByte() }.toByteArray()

    private fun decrypt(data: ByteArray, keyBytes: ByteArray): ByteArray {
        val random = SecureRandom()

        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer are
        // given.
        val desKeySpec = DESKeySpec(keyBytes)

        val keyFactory = SecretKeyFactory.getInstance("DES")

        val key = keyFactory.generateSecret(desKeySpec)

        val cipher = Cipher.getInstance("DES")

        cipher.init(Cipher.DECRYPT_MODE, key, random)

        return cipher.doFinal(data)
    }

    private fun encrypt(data: ByteArray, keyBytes: ByteArray): ByteArray {
        val random = SecureRandom()

        val desKeySpec = DESKeySpec(keyBytes)

        val keyFactory = SecretKeyFactory.getInstance("DES")

        val key = keyFactory.generateSecret(desKeySpec)

        val cipher = Cipher.getInstance("DES")

        cipher.init(Cipher.ENCRYPT_MODE, key, random)

        return cipher.doFinal(data)
    }

    /**
     * Reads the lateinit key, which must be assigned before either public method runs.
     */
    fun encryptToHex(data: String): String =
        encrypt(data.toByteArray(Charsets.UTF_8), key.toByteArray(Charsets.UTF_8)).toHex()

    fun decryptFromHex(data: String): String =
        decrypt(data.fromHex(), key.toByteArray(Charsets.UTF_8)).let { String(it, Charsets.UTF_8) }
}
