package com.ad.core.adBaseManager

/** An ad manager, as its listeners see it. */
interface AdBaseManager
