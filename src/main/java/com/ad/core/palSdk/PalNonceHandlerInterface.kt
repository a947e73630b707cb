package com.ad.core.palSdk

/** The programmatic-access nonce of an ad manager, when one is used. */
interface PalNonceHandlerInterface
