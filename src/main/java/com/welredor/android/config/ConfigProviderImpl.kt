package com.welredor.android.config

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Observable

/** Hands out the SDK's configuration as it arrives. */
internal class ConfigProviderImpl(val config: Observable<SdkConfiguration>)
