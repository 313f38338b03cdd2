/*
 * Formats a byte into text using a pattern string that is decrypted the first time it is needed.
 * When the object initializes, it combines a seed from KeyProvider with a constant to build a DES
 * key, and uses that key to unpack a chunked string table into encryptedStrings. formatByte calls
 * decryptString, which works out a slot and a second key from its arguments and the seed. It then
 * decrypts that slot with a cipher cached per thread id and stores the result in decryptedStrings,
 * so later calls skip the decryption.
 */
package com.jetbrains.codeWithMe.crypto

import com.jetbrains.rdserver.actions.KeyProvider
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

internal object ByteFormatter : (Byte) -> CharSequence {
    /**
     * Both the init block and formatByte mix this seed with their own constant, so it must be
     * declared before the init block to be set when that block runs.
     */
    private val seed: Long = KeyProvider.create(4314897946942460863L, 1897151784886887356L, null).derive(64836408014493L)

    /**
     * Each thread id maps to its cipher, key factory and IV, held in slots 0, 1 and 2, which
     * decryptString reads by position.
     */
    private val threadCipherState: HashMap<Long, Array<Any?>> = HashMap<Long, Array<Any?>>(13)
    private val encryptedStrings: Array<String?>
    /**
     * Has as many slots as encryptedStrings, and stays null for a slot until decryptString fills
     * it.
     */
    private val decryptedStrings: Array<String?>

    init {
        // Decrypts the string table with a DES key derived from the seed
        val l: Long = seed xor 0x36074172d389L
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        val key = SecretKeyFactory.getInstance("DES")
        val bytes = ByteArray(8)
        bytes[0] = (l ushr 56).toByte()
        // Packs the key big-endian, with byte i holding the i-th most significant byte of l; for
        // example, 0x0102030405060708 gives 01 02 … 08.
        for (i in 1..7) {
            bytes[i] = ((l shl (i * 8)) ushr 56).toByte()
        }
        val keySpec = DESKeySpec(bytes)
        cipher.init(Cipher.DECRYPT_MODE, key.generateSecret(keySpec), IvParameterSpec(ByteArray(8)))
        val encryptedStrings = arrayOfNulls<String>(2)
        val string = ""
        val length = string.length
        var count = 0
        var chunkLength = 64
        // The offset starts at -1 because the loop increments it before each read. After the first
        // 64-char chunk, offset becomes 64, string[64] gives the next chunk's length, and the
        // increment to 65 skips that length char.
        var offset = -1
        // Each chunk after the first is prefixed by a char holding its length
        while (true) {
            offset++
            encryptedStrings[count++] = decodeUtf8(
                cipher.doFinal(string.substring(offset, offset + chunkLength).toByteArray(Charsets.ISO_8859_1))
            ).intern()
            offset += chunkLength
            if (offset >= length) {
                break
            }
            chunkLength = string[offset].code
        }
        this.encryptedStrings = encryptedStrings
        this.decryptedStrings = arrayOfNulls(2)
    }

    override fun invoke(b: Byte): CharSequence {
        return formatByte(b)
    }

    fun formatByte(byte: Byte): CharSequence {
        val l = seed xor 0x1e9f6ed53681L
        // Passes the index 7350 and a long combined with the seed; decryptString turns these into
        // a table slot and a DES key.
        return String.format(decryptString(7350, 0x39103c5246a8940L xor l), byte)
    }

    /**
     * Chars never outnumber bytes, so a buffer sized to the byte count is enough. Any byte below
     * 0xC0, including a continuation byte, is copied as one char.
     */
    private fun decodeUtf8(bytes: ByteArray): String {
        val buf = CharArray(bytes.size)
        var bufMax = 0
        var i = 0
        while (i < bytes.size) {
            val c = bytes[i].toInt() and 0xFF
            when {
                c < 0b11000000 -> {
                    // 1 byte
                    buf[bufMax++] = c.toChar()
                }

                // Combines 5 and 6 payload bits; for example, C3 A9 gives (3 shl 6) or 0x29 =
                // 0xE9.
                c < 0b11100000 -> {
                    // 2 bytes
                    buf[bufMax++] = ((c and 0b11111) shl 6 or
                            (bytes[++i].toInt() and 0b111111)).toChar()
                }

                // Leads of 0xE0 and above keep only their low 4 bits, and are read only when two
                // more bytes follow.
                i < bytes.size - 2 -> {
                    // 3 bytes
                    buf[bufMax++] = ((c and 0b1111) shl 12 or
                            ((bytes[++i].toInt() and 0b111111) shl 6) or
                            (bytes[++i].toInt() and 0b111111)).toChar()
                }

                // a 3-byte lead too close to the end is skipped
            }
            i++
        }
        return String(buf, 0, bufMax)
    }

    private fun decryptString(i: Int, l: Long): String {
        // Uses the low 15 bits of l, xored with i and 4770, as the index into both string arrays.
        val l2 = (l and 0x7FFF).toInt() xor i xor 4770
        var str = decryptedStrings[l2]
        if (str == null) {
            val curThread = Thread.currentThread()
            val data = try {
                val curThreadId = curThread.id
                val threadData = threadCipherState[curThreadId]
                if (threadData == null) {
                    val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
                    val key = SecretKeyFactory.getInstance("DES")
                    val newThreadData = arrayOf<Any?>(
                        cipher,
                        key,
                        IvParameterSpec(ByteArray(8))
                    )
                    threadCipherState[curThreadId] = newThreadData
                    newThreadData
                } else {
                    threadData
                }
            } catch (e: Exception) {
                throw RuntimeException("com/jetbrains/codeWithMe/a/H", e)
            }
            val bytes = ByteArray(8)
            // Builds the key from l in the same big-endian layout as init, so the key depends on
            // each caller's l.
            bytes[0] = (l ushr 56).toByte()
            for (i2 in 1..7) {
                bytes[i2] = ((l shl (i2 * 8)) ushr 56).toByte()
            }
            val keySpec = DESKeySpec(bytes)
            val secretKey = (data[1] as SecretKeyFactory).generateSecret(keySpec)
            (data[0] as Cipher).init(
                Cipher.DECRYPT_MODE,
                secretKey,
                data[2] as IvParameterSpec
            )
            val c = decodeUtf8((data[0] as Cipher).doFinal(encryptedStrings[l2]!!.toByteArray(Charsets.ISO_8859_1)))
            decryptedStrings[l2] = c
            str = c
        }
        return str!!
    }
}
