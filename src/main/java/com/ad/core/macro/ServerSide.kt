package com.ad.core.macro

/** Who sends the request, as the [SERVERSIDE] macro numbers it. */
enum class ServerSide(val rawValue: Int) {
    CLIENT(0),
    SERVER_WITH_CLIENT_HEADERS(1),
    SERVER(2)
}
