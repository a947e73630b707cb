package xm

import bn.g_2

class e_2 : d_2 {
    /**
     * Must be assigned before resolveClass runs, or UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var resolver: q0.c_2

    override fun resolveClass(javaClass: g_2): mm.c_2? {
        return resolver.b(javaClass)
    }
}
