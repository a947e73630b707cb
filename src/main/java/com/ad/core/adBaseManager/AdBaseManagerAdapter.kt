package com.ad.core.adBaseManager

/** The integrator's adapter for an ad manager. */
interface AdBaseManagerAdapter
