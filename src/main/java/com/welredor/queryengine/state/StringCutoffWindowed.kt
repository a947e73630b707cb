package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive

/**
 * A null key becomes an empty string, unlike the number cutoffs' null.
 */
object StringCutoffWindowed : (CRDTGroup.Windowed<String>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<String>): JsonPrimitive = t_2.i(windowed.key ?: "")
}
