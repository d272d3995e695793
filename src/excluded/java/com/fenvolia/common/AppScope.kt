package com.fenvolia.common

import W2.C0_2
import W2.E_2
import W2.F_2
import W2.S_2

class AppScope(private val app: CommonApplication) {

    /**
     * Created once, on first access, and shared afterwards.
     */
    val scope: E_2 by lazy {
        F_2.c(F_2.a(S_2.b()), C0_2.b())
    }
}
