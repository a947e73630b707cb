package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive

/**
 * A null limit becomes an empty string, unlike the number cutoffs' null.
 */
object StringCutoffCountLimit : (CRDTGroup.CountLimit<String>) -> JsonPrimitive {
    override fun invoke(countLimit: CRDTGroup.CountLimit<String>): JsonPrimitive = t_2.i(countLimit.limit ?: "")
}
