/*
 * Returns the shared TunnelMessageSerializer instance as TunnelMessage's serializer; the marker
 * constructor delegates to the private one.
 */
package com.jetbrains.codeWithMe.crypto

import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

class TunnelSerializers private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    fun serializer(): KSerializer<TunnelMessage> = TunnelMessageSerializer.INSTANCE
}
