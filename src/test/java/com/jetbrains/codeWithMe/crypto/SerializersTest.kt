/*
 * Round-trips each of the three message types through JSON, using the serializer from its matching
 * holder built with a null argument, then checks that both fields come back unchanged.
 */
package com.jetbrains.codeWithMe.crypto

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

class SerializersTest {
    /**
     * Covers a positive byte, a negative byte and the largest byte, so signed values must survive
     * encoding.
     */
    private val bytes = byteArrayOf(1, -2, 127)

    @Test
    fun eachHolderRoundTripsItsMessage() {
        val channel = Json.decodeFromString(ChannelSerializers(null).serializer(),
            Json.encodeToString(ChannelSerializers(null).serializer(), ChannelMessage("channel", bytes)))
        assertEquals("channel", channel.text)
        // ByteArray compares by identity, so the bytes are checked by content instead.
        assertContentEquals(bytes, channel.data)

        val stream = Json.decodeFromString(StreamSerializers(null).serializer(),
            Json.encodeToString(StreamSerializers(null).serializer(), StreamMessage("stream", bytes)))
        assertEquals("stream", stream.text)
        assertContentEquals(bytes, stream.data)

        val tunnel = Json.decodeFromString(TunnelSerializers(null).serializer(),
            Json.encodeToString(TunnelSerializers(null).serializer(), TunnelMessage("tunnel", bytes)))
        assertEquals("tunnel", tunnel.text)
        assertContentEquals(bytes, tunnel.data)
    }
}
