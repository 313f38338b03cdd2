/*
 * Holds text alongside bytes. The companion stores a mutable shared key used process-wide, and
 * gives it a non-null default during companion initialization if it is still null.
 */
package com.jetbrains.codeWithMe.crypto

class EncryptedPayload private constructor(val text: String, val data: ByteArray) {

    companion object {
        private var sharedKey: String? = null

        init {
            if (getSharedKey() == null) {
                setSharedKey("")
            }
        }

        @JvmStatic
        fun setSharedKey(key: String?) {
            sharedKey = key
        }

        @JvmStatic
        fun getSharedKey(): String? = sharedKey
    }

}
