package com.obleno.common.analytics

/** Values the integrator adds to every analytics event of an ad manager. */
data class AnalyticsCustomData(val params: Map<String, Any>)
