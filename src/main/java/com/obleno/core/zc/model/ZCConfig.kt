package com.obleno.core.zc.model

/** The remote configuration: each module's settings under its module id. */
class ZCConfig(val modules: Map<String, Any>)
