package com.welredor.android.engine.model

/** The environment a query engine starts in, as the SDK hands it over in JSON. */
class Environment
