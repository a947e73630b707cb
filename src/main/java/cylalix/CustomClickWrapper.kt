package cylalix

/** Holds the URL of the content the ads play in, which an OM SDK session reports. */
class CustomClickWrapper(private val contentUrl: String?) {
    fun getContentUrl(): String? = contentUrl
}
