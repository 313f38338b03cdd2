/*
 * Serializable message pairing text with raw bytes; a singleton exposes its generated kotlinx
 * serializer.
 */
package com.jetbrains.codeWithMe.crypto

import kotlinx.serialization.Serializable

@Serializable
class TunnelMessage(val text: String, val data: ByteArray)

object TunnelMessageSerializer {
    val INSTANCE = TunnelMessage.serializer()
}
