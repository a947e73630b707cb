package com.ad.core

import advertising.CustomClickWrapper
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

object AdvertisementSettings {
    private var cachedAdvertisingID: String = ""
    private var cachedIsLimitAdTrackingEnabled: Boolean = false
    private var cachedIfaType: IfaType = IfaType.UNKNOWN

    /**
     * Generated once per process and kept only in memory, so a fallback ID stays stable until the
     * app restarts.
     */
    private val localAdvertisingID: String by lazy { UUID.randomUUID().toString() }

    /**
     * Синхронное получение advertising ID.
     *
     * Возвращает null, если контекст приложения недоступен или идентификатор получить не удалось.
     */
    suspend fun getAdvertisingIdSync(): String? {
        val context = AdSDK.applicationContext
            ?: return null

        // Any exception from the lookup, or no context, yields null and never a local UUID.
        return withContext(Dispatchers.IO) {
            try {
                with(CustomClickWrapper.getAdvertisingIdInfo(context)) {
                    id
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Асинхронное получение advertising ID, с ограничением таргетинга и типом IFA.
     *
     * @param completionBlock обратный вызов с тремя аргументами:
     *      - тип: строка с **advertising ID** пользователя, если доступно; иначе **локальный UUID** или пустая строка,
     *      - тип: *Boolean`* показывает, включён ли **Limit Ad Tracking** (ограничение рекламного трекинга),
     *      - IFA: [IfaType] возвращает тип идентификатора **IFA**,
     */

    fun getAdvertisingSettingsWithIfaType(completionBlock: (String, Boolean, IfaType) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            var advertisingID = ""
            var isLimitAdTracking = false
            var ifaType: IfaType = IfaType.UNKNOWN
            val context = AdSDK.applicationContext

            // Without a context the callback gets an empty ID, false and UNKNOWN, with no local
            // UUID substituted.
            if (context != null) {
                try {
                    val gmsInfo = CustomClickWrapper.getAdvertisingIdInfo(context)
                    // A missing limit flag counts as limited, so tracking is never assumed
                    // allowed.
                    isLimitAdTracking = gmsInfo.isLimitAdTrackingEnabled ?: true
                    advertisingID = gmsInfo.id ?: ""
                    ifaType = IfaType.GOOGLE_PLAY_SERVICES
                } catch (_: Exception) { }

                try {
                    // The fallback settings are read only when the lookup above threw. A
                    // successful lookup with an empty ID skips this block and ends up RANDOM
                    // below.
                    if (ifaType != IfaType.GOOGLE_PLAY_SERVICES) {
                        // getInt throws SettingNotFoundException when the key is absent. The catch
                        // then leaves the ID empty, so the local UUID is used.
                        isLimitAdTracking = Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking") != 0
                        advertisingID = Settings.Secure.getString(context.contentResolver, "advertising_id") ?: ""
                        ifaType = IfaType.AMAZON_DEVICE
                    }
                } catch (_: Settings.SettingNotFoundException) {}

                // An empty ID from either source becomes the local UUID, and the type is then
                // RANDOM rather than the source's type.
                if (advertisingID.isEmpty()) {
                    advertisingID = localAdvertisingID
                    ifaType = IfaType.RANDOM
                }
            }

            // The cache is written and the callback runs on the main thread, in that order, so the
            // callback already sees the new cached values.
            withContext(Dispatchers.Main) {
                cachedAdvertisingID = advertisingID
                cachedIsLimitAdTrackingEnabled = isLimitAdTracking
                cachedIfaType = ifaType
                completionBlock(advertisingID, isLimitAdTracking, ifaType)
            }
        }
    }

    /**
     * Асинхронное получение advertising ID и Limit Ad Tracking.
     *
     * Внутренне вызывает [getAdvertisingSettingsWithIfaType] и игнорирует тип IFA,
     * возвращая только ID и состояние ограничения таргетинга.
     *
     * @param completionBlock обратный вызов с двумя аргументами:
     *      - тип: строка с **advertising ID** пользователя, если доступно; иначе **локальный UUID** или пустая строка,
     *      - тип: *Boolean`* показывает, включён ли **Limit Ad Tracking** (ограничение рекламного трекинга)
     *
     * @see getAdvertisingSettingsWithIfaType
     */
    fun getAdvertisingSettings(completionBlock: (String, Boolean) -> Unit) {
        getAdvertisingSettingsWithIfaType { advertisingID, isLimitAdTracking, _ ->
            completionBlock(advertisingID, isLimitAdTracking)
        }
    }

    /** Получает настройки рекламы, кэширует их и передаёт в [completionBlock]. */
    fun start(completionBlock: (String, Boolean, IfaType) -> Unit) {
        getAdvertisingSettingsWithIfaType { adId, isEnabled, ifaType ->
            cachedAdvertisingID = adId
            cachedIsLimitAdTrackingEnabled = isEnabled
            cachedIfaType = ifaType
            completionBlock(adId, isEnabled, ifaType)
        }
    }

    /**
     * Before the first lookup finishes this returns an empty ID, false and UNKNOWN.
     */
    fun getCachedAdvertising(): Advertising = Advertising(cachedAdvertisingID, cachedIsLimitAdTrackingEnabled, cachedIfaType)

    /**
     * Информация о рекламном идентификаторе устройства (Advertising ID).
     *
     * @property id Advertising ID пользователя. Может быть пустой строкой, если идентификатор недоступен.
     * @property isLimitedAdTracking Признак, включен ли режим ограничения трекинга.
     *                             Возвращает true, если пользователь запретил отслеживание для рекламных целей.
     * @property ifaType Тип идентификатора, используемый для данного устройства.
     */
    data class Advertising(
        val id: String,
        val isLimitedAdTracking: Boolean,
        val ifaType: IfaType
    )

    /**
     * Тип Identifier For Advertising (IFA).
     *
     * @property rawValue Строковое значение типа.
     */
    enum class IfaType(val rawValue: String) {
        /** Неизвестный или не определённый тип */
        UNKNOWN("unknown"),

        /** Локальный (сгенерированный) идентификатор */
        RANDOM("random"),

        /** Google Play Services Advertising ID (Android) */
        GOOGLE_PLAY_SERVICES("androidGMS"),

        /** Amazon Device Identifier (Fire OS) */
        AMAZON_DEVICE("fireOS"),

        /** Huawei Advertising ID */
        HUAWEI("harmonyOS")
    }
}
