package com.welredor.android.engine.model

/** The lookalike models the SDK's config serves: each model's weights by segment. */
data class LookalikeData(val models: List<Model>) {
    data class Model(val id: String, val weights: Map<String, Double>)
}
