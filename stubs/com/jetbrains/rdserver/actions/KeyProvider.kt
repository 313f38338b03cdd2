// Stand-in for the host program's KeyProvider, the key source of ByteFormatter's hidden string table.
// It holds no real key and decodes nothing: it only mixes its arguments so that the library compiles and runs.
package com.jetbrains.rdserver.actions

class KeyProvider private constructor(private val base: Long) {
    fun derive(salt: Long): Long = base * 31 + salt

    companion object {
        fun create(first: Long, second: Long, context: Any?): KeyProvider = KeyProvider(first * 31 + second)
    }
}
