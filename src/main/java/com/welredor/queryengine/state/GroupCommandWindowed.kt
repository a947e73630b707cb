package com.welredor.queryengine.state

import androidx.compose.ui.platform.t_2
import kotlinx.serialization.json.JsonPrimitive

/**
 * Windowed groups always get the fixed command "w", with no number.
 */
object GroupCommandWindowed : (CRDTGroup.Windowed<*>) -> JsonPrimitive {
    override fun invoke(windowed: CRDTGroup.Windowed<*>): JsonPrimitive = t_2.i("w")
}
