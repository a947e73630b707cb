package com.obleno.interactivead.internal.model

/** How an interactive ad is answered: the parameters of its detection method. */
class MethodTypeData(val params: Any?)
