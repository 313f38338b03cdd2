/*
 * Returns the shared ChannelMessageSerializer instance as ChannelMessage's serializer; the marker
 * constructor delegates to the private one.
 */
package com.jetbrains.codeWithMe.crypto

import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

class ChannelSerializers private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    fun serializer(): KSerializer<ChannelMessage> = ChannelMessageSerializer.INSTANCE
}
