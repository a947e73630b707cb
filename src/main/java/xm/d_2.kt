package xm

import bn.g_2

interface d_2 {
    fun resolveClass(javaClass: g_2): mm.c_2?
}
