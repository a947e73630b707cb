package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive

/**
 * A null limit becomes an empty string, unlike the number cutoffs' null.
 */
object StringCutoffUniqueLimit : (CRDTGroup.UniqueLimit<String>) -> JsonPrimitive {
    override fun invoke(uniqueLimit: CRDTGroup.UniqueLimit<String>): JsonPrimitive = t_2.i(uniqueLimit.limit ?: "")
}
