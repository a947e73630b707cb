/*
 * Converts SdkConfiguration.ClassificationModels to and from a JSON object with the keys
 * is_enabled and debounce_ms using Moshi primitive adapters. fromJson matches keys by index
 * through options, skips unknown ones and records in a bitmask which properties were present. When
 * both are present it calls the plain constructor; otherwise it calls a reflected defaults
 * constructor, cached in constructorRef, which fills in the missing ones. toJson always writes
 * both keys.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class SdkConfiguration_ClassificationModelsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdkConfiguration.ClassificationModels>() {
    @Volatile
    private var constructorRef: Constructor<SdkConfiguration.ClassificationModels>? = null

    /**
     * The order of these names fixes the indices selectName returns, 0 and 1, in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "is_enabled",
            "debounce_ms",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isEnabled",
        )
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "debounceMs",
        )

    override fun fromJson(reader: JsonReader): SdkConfiguration.ClassificationModels {
        // These starting values are only placeholders; for a missing key the defaults constructor
        // ignores them because that key's mask bit is still set.
        var isEnabled: Boolean = false

        var debounceMs: Long = 0

        // Each cleared bit marks a property read from JSON; missing ones fall back to the constructor defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is an error, not a fallback to the default.
                    isEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isEnabled",
                            "is_enabled",
                            reader,
                        )
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    debounceMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "debounceMs",
                            "debounce_ms",
                            reader,
                        )
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // selectName returns -1 for any unlisted key, so both its name and its value
                    // are consumed.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 has every bit set; clearing bits 0 and 1 gives ...11111100, which is -4, so this
        // branch runs only when both keys were read.
        if (mask0 == -4) {
            return SdkConfiguration.ClassificationModels(
                isEnabled = isEnabled,
                debounceMs = debounceMs,
            )
        } else {
            // The constructor takes both values, the int mask and a marker; it is cached so
            // reflection happens only once per adapter.
            val localConstructor = this.constructorRef
                ?: SdkConfiguration.ClassificationModels::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: only is_enabled present gives -1 and 1.inv() = -2; bit 1 stays set, so
            // debounceMs takes its declared default.
            return localConstructor.newInstance(
                isEnabled,
                debounceMs,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SdkConfiguration.ClassificationModels?,
    ) {
        // A null value is rejected here; callers must wrap this adapter in nullSafe() to write
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value_.isEnabled)

        writer.name("debounce_ms")
        longAdapter.toJson(writer, value_.debounceMs)

        writer.endObject()
    }

    override fun toString(): String =
        buildString(capacity = 45) {
            append("GeneratedJsonAdapter(").append("SdkConfiguration.ClassificationModels").append(')')
        }
}
