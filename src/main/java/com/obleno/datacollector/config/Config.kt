package com.obleno.datacollector.config

/** The data collector's settings in the remote configuration; off until configured. */
class ConfigDataCollector(
    val enabled: Boolean = false,
    val baseURL: String? = null,
    val endpoints: ConfigEndpoints = ConfigEndpoints()
)

class ConfigEndpoints(val polling: ConfigPolling = ConfigPolling())

/** The polling endpoint: on or off, its intervals in seconds, and its body format. */
class ConfigPolling(
    val enabled: Boolean = false,
    val adBreakInterval: Int = 5,
    val uploadInterval: Int = 60,
    val dataFormat: DataFormatEnum = DataFormatEnum.JSON
)

enum class DataFormatEnum {
    JSON,
    PROTOBUF
}
