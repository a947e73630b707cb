package api

/** An HTTP answer: its body, headers and status. */
class ApiResponse(val data: ByteArray?, val headers: Map<String, List<String>>, val statusCode: Int) {
    /** The URL that answered, after any redirects. */
    var url: String? = null
}
