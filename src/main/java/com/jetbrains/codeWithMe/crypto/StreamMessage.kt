/*
 * Serializable message pairing text with raw bytes; a singleton exposes its generated kotlinx
 * serializer.
 */
package com.jetbrains.codeWithMe.crypto

import kotlinx.serialization.Serializable

@Serializable
class StreamMessage(val text: String, val data: ByteArray)

object StreamMessageSerializer {
    val INSTANCE = StreamMessage.serializer()
}
