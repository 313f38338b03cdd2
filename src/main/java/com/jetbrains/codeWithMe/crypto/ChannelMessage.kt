/*
 * Serializable message pairing text with raw bytes; a singleton exposes its generated kotlinx
 * serializer.
 */
package com.jetbrains.codeWithMe.crypto

import kotlinx.serialization.Serializable

@Serializable
class ChannelMessage(val text: String, val data: ByteArray)

object ChannelMessageSerializer {
    val INSTANCE = ChannelMessage.serializer()
}
