/*
 * Returns the shared StreamMessageSerializer instance as StreamMessage's serializer; the marker
 * constructor delegates to the private one.
 */
package com.jetbrains.codeWithMe.crypto

import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

class StreamSerializers private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    fun serializer(): KSerializer<StreamMessage> = StreamMessageSerializer.INSTANCE
}
