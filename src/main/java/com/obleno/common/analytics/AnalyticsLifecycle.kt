package com.obleno.common.analytics

import java.util.UUID

/** Groups an ad manager's analytics under one id, with the integrator's custom data. */
class AnalyticsLifecycle(val customData: AnalyticsCustomData?, val id: String = UUID.randomUUID().toString())
