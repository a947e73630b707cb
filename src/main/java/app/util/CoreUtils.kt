/*
 * Static helpers live in the companion of an otherwise empty open class. They cover UTF-8
 * validation, small array, hash and reflection helpers, two blocking Retrofit calls, OpenGL buffer
 * and error helpers, text and date formatting, and a main-thread check. validateUtf8 scans a byte
 * range and hands a trailing incomplete sequence to decodePartialUtf8, which packs it into a
 * nonzero state. authenticate writes the token into the session store's framework data, and
 * fetchSocioeconomicCodes reads that token back from there for its request. Both network calls
 * record failures through the session store as JSON APIError records.
 */
package app.util

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLU
import android.os.Looper
import android.util.Pair
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseSocioeconomic
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError
import com.google.gson.Gson
import androidx.core.R
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Response

open class CoreUtils
{
    companion object
    {
        // Four separate CoreUtils objects are created here (instance, defaultInstance,
        // sharedInstance, mainInstance), so they never compare identical to one another.
        @JvmField
        val instance = CoreUtils()
        // Fixed table of fourteen ints; any index into it must stay within 0..13.
        @JvmField
        val frameSizeTable: IntArray = intArrayOf(2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048)
        @JvmField
        val defaultInstance = CoreUtils()
        // A TypedArray obtained with one of these attribute arrays is read by position in the
        // array, so reordering entries shifts every index a caller relies on.
        @JvmField
        val fontProviderAttrs: IntArray = intArrayOf(
            R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery,
            com.bauermedia.key103.R.attr.fontProviderSystemFontFamily)
        @JvmField
        val fontAttrs: IntArray = intArrayOf(android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
            R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex)
        // The same position rule applies here and to gradientStopAttrs below.
        @JvmField
        val gradientAttrs: IntArray = intArrayOf(android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY,
            android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY)
        @JvmField
        val gradientStopAttrs: IntArray = intArrayOf(android.R.attr.color, android.R.attr.offset)
        @JvmField
        val sharedInstance = CoreUtils()
        @JvmField
        val mainInstance = CoreUtils()

        @JvmStatic
        fun validateUtf8(bytes: ByteArray, i: Int, j: Int): Int {
            var index = i
            // Skip leading ASCII bytes
            while (index < j && bytes[index] >= 0) {
                index++
            }
            if (index < j) {
                loop@ while (index < j) {
                    val next = index + 1
                    val lead = bytes[index]
                    if (lead >= 0) {
                        // ASCII
                    } else if (lead < -32) {
                        // 2-byte sequence
                        if (next >= j) {
                            // Only the lead byte is present, so the lead itself is returned as the
                            // state.
                            return lead.toInt()
                        }
                        // -62 is 0xC2; leads 0xC0 and 0xC1 could only form overlong encodings.
                        // Example: C3 A9 reads as -61, -87, passes, and index moves two bytes on.
                        if (lead >= -62 && bytes[next] <= -65) {
                            index = next + 1
                            continue
                        } else {
                            return -1
                        }
                    } else if (lead < -16) {
                        // 3-byte sequence
                        if (next >= j - 1) {
                            // Fewer than two bytes follow the lead, so decodePartialUtf8 packs
                            // what remains into the returned state.
                            return decodePartialUtf8(bytes, next, j)
                        }
                        val third = next + 1
                        val second = bytes[next]
                        // Lead 0xE0 (-32) needs a second byte of at least 0xA0 to rule out
                        // overlong forms. Lead 0xED (-19) needs one below 0xA0, so surrogates
                        // U+D800..U+DFFF are rejected.
                        if (second <= -65 &&
                            (lead.toInt() != -32 || second >= -96) &&
                            (lead.toInt() != -19 || second < -96)
                        ) {
                            // index is moved past the third byte before that byte is checked; if
                            // it is not a continuation byte, the method returns -1 below anyway.
                            index = third + 1
                            if (bytes[third] <= -65) {
                                continue@loop
                            }
                        }
                        return -1
                    } else {
                        // 4-byte sequence
                        if (next >= j - 2) {
                            return decodePartialUtf8(bytes, next, j)
                        }
                        val third = next + 1
                        val second = bytes[next]
                        if (second <= -65) {
                            val leadValue = lead.toInt()
                            // The lead goes into the top four bits and second+112 fills the low
                            // ones, so bits 30-31 stay zero only for allowed pairs. Example: F4 90
                            // gives 0x40000000, shr 30 is 1, rejected as above U+10FFFF. F4 8F
                            // gives 0x3FFFFFFF and is accepted. F0 80 gives -16, shr 30 is -1,
                            // rejected as overlong. Leads F5..FF also give a nonzero result.
                            val codePoint = (second + 112) + (leadValue shl 28)
                            if (codePoint shr 30 == 0) {
                                val fourth = third + 1
                                if (bytes[third] <= -65) {
                                    index = fourth + 1
                                    if (bytes[fourth] <= -65) {
                                        continue@loop
                                    }
                                }
                            }
                        }
                        return -1
                    }
                    // Reached only from the ASCII branch, since every multi-byte branch either
                    // continues or returns.
                    index = next
                }
                return 0
            }
            return 0
        }

        @JvmStatic
        fun clearArray(from: Int, toExclusive: Int, array: Array<Any?>) {
            val present = array
            for (i in from until toExclusive) present[i] = null
        }

        @JvmStatic
        fun loadClassOrNull(classLoader: ClassLoader, name: String): Class<*>? {
            return try {
                Class.forName(name, false, classLoader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun mixHash(value: Int): Int {
            // MurmurHash3 constant mixing: multiply, rotate left by 15, multiply
            var h = value
            // The Long literals are narrowed with toInt, so each multiplication wraps in 32-bit
            // Int arithmetic.
            h = h * (-862048943L).toInt()
            h = Integer.rotateLeft(h, 15)
            val c2 = 461845907L.toInt()
            h = h * c2
            return h
        }

        @JvmStatic
        fun newObjectArray(n: Int) : Array<Any?>
        {
            if (n < 0) throw IllegalArgumentException("capacity must be non-negative.")

            return arrayOfNulls(n)
        }

        @JvmStatic
        fun fetchSocioeconomicCodes(context: Context, sessionStore: wk.SessionStore, postcodeList: ArrayList<String>) : Pair<Boolean, ResponseSocioeconomic?>
        {
            // An empty list returns (false, null) with no request and no error record.
            if (util.Collections2.isNotEmpty(postcodeList))
            {
                val frameworkData = sessionStore.getFrameworkData()

                val serviceInterface = uk.ApiClient.getInstance(sessionStore).service

                val requestSocioeconomic: Call<ResponseSocioeconomic> = serviceInterface.getSocioeconomicCodes(frameworkData.getAuthenticationToken(), frameworkData.getClientId(), 1, "acorn", postcodeList)

                val socioReqTime = System.nanoTime()

                try
                {
                    val responseSocioeconomic: Response<ResponseSocioeconomic> = requestSocioeconomic.execute()

                    val statusFlag = ll.LogConfig.level
                    val socioResTime = System.nanoTime()

                    if (responseSocioeconomic.isSuccessful)
                    {
                        val responseJsonString = responseSocioeconomic.body()

                        val gson = Gson()
                        gson.toJson(responseJsonString)
                        return Pair(true, responseJsonString)
                    }
                    else
                    {
                        // A non-success status calls sessionStore.resetSession and stores an
                        // APIError labelled socioeconomic carrying the HTTP status code.
                        responseSocioeconomic.code()
                        a9.ErrorBodyReader.read(responseSocioeconomic)
                        sessionStore.resetSession()
                        val timestamp = ll.Schedule.toDay(System.currentTimeMillis())
                        wk.SessionStore.storeApiError(context, Gson().toJson(APIError("socioeconomic", responseSocioeconomic.code(), ll.Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError::class.java), timestamp)

                        return Pair(false, null)
                    }
                }
                catch (e:IOException)
                {
                    // Only IOException is caught here. It is stored with the fixed code 499 rather
                    // than a server status, and any other exception propagates to the caller.
                    val dateTime = ll.Schedule.toDay(System.currentTimeMillis())

                    val gson = Gson()
                    val errorSocioModel = APIError("socioeconomic", 499, ll.Schedule.toTimestamp(System.currentTimeMillis()), 1)
                    val errorModels = gson.toJson(errorSocioModel, APIError::class.java)

                    wk.SessionStore.storeApiError(context, errorModels, dateTime)

                    return Pair(false, null)
                }
            }

            return Pair(false, null)
        }

        // On success the new token and expiry are written into the framework data, which is then
        // saved through sessionStore.setFrameworkData. Failures are recorded the same way as in
        // fetchSocioeconomicCodes.
        @JvmStatic
        fun authenticate(context: Context, sessionStore: wk.SessionStore) : Boolean
        {
            // The frameworkData object read here is updated and saved back on success, so the
            // saved copy keeps every other field it was read with.
            val frameworkData = sessionStore.getFrameworkData()
            var clientID = frameworkData.getClientId()
            var frameworkID = frameworkData.getFrameworkId()
            var password = frameworkData.getPassword()

            var deviceId = sessionStore.getDeviceId()
            var sdkVersion = sessionStore.getSdkVersion()
            var packageName = context.getPackageName()

            val requestAuthentication = RequestAuthentication(clientID, frameworkID, password, deviceId, sdkVersion, packageName)

            requestAuthentication.toString()

            val serviceInterface = uk.ApiClient.getInstance(sessionStore).service
            val requestAuth: Call<ResponseAuthentication> = serviceInterface.auth(requestAuthentication)

            val tokenReqTime = System.nanoTime()

            return try
            {
                // execute blocks until the server answers; only IOException is handled below, and
                // other exceptions leave the stored session untouched.
                val responseAuthentication = requestAuth.execute()
                val statusFlag = ll.LogConfig.level
                val tokenResTime = System.nanoTime()
                if (responseAuthentication.isSuccessful)
                {
                    val responseJsonString = responseAuthentication.body()!!

                    val gson = Gson()
                    gson.toJson(responseJsonString)

                    // Expiry is written both into frameworkData and straight onto sessionStore.
                    // The framework data is saved last, so the saved copy carries the new token.
                    frameworkData.setAuthenticationToken(responseJsonString.getAuthenticationToken())

                    frameworkData.setExpiresIn(responseJsonString.getExpiresIn())

                    sessionStore.setExpiresIn(responseJsonString.getExpiresIn())

                    sessionStore.setFrameworkData(frameworkData)

                    true
                }
                else
                {
                    responseAuthentication.code()
                    a9.ErrorBodyReader.read(responseAuthentication)

                    sessionStore.resetSession()

                    val timestamp = ll.Schedule.toDay(System.currentTimeMillis())

                    val gson = Gson()
                    val errorModels = gson.toJson(APIError("authorisation", responseAuthentication.code(), ll.Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError::class.java)

                    wk.SessionStore.storeApiError(context, errorModels, timestamp)

                    false
                }
            }
            catch (e:IOException)
            {
                val timestamp = ll.Schedule.toDay(System.currentTimeMillis())

                val gson = Gson()
                val errorModel = APIError("authorisation", 499, ll.Schedule.toTimestamp(System.currentTimeMillis()), 1)
                val errorModels = gson.toJson(errorModel, APIError::class.java)

                wk.SessionStore.storeApiError(context, errorModels, timestamp)

                false
            }
        }

        @JvmStatic
        fun checkGlError()
        {
            while (true) {
                val glGetError = GLES20.glGetError()
                if (glGetError == 0) {
                    return
                }
                val errorString = GLU.gluErrorString(glGetError).toString()
                if (errorString.length != 0) {
                    "glError " + errorString
                }
            }
        }

        @JvmStatic
        fun createFloatBuffer(coords: FloatArray): FloatBuffer {
            val fArr = coords
            val asFloatBuffer = ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(fArr) as Buffer
            asFloatBuffer.flip()
            return asFloatBuffer as FloatBuffer
        }

        @JvmStatic
        @Throws(IOException::class)
        fun joinToString(list: List<*>): String {
            val builder = StringBuilder()
            builder.append("")
            var count = 0
            for (index in 0 until list.size) {
                val element = list[index]
                // count is incremented before the test, so the comma goes before every element
                // except the first.
                if (++count > 1) {
                    builder.append(",")
                }
                if (element == null || element is CharSequence) {
                    builder.append(element as CharSequence?)
                } else if (element is Char) {
                    builder.append(element)
                } else {
                    builder.append(element.toString())
                }
            }
            builder.append("")
            return builder.toString()
        }

        @JvmStatic
        fun lowBits(l: Long): Int { return (l and 0xFFFFFFFFL).toInt() }

        @JvmStatic
        fun getDateTimeFormat(dateStyle: Int, timeStyle: Int): SimpleDateFormat
        {
            val pattern: String

            // Date part
            pattern = when (dateStyle) {
                DateFormat.FULL -> "EEEE, MMMM d, yyyy"
                DateFormat.LONG -> "MMMM d, yyyy"
                DateFormat.MEDIUM -> "MMM d, yyyy"
                DateFormat.SHORT -> "M/d/yy"
                else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
            }
            // Time part

            // FULL and LONG include the time zone; the pattern is always formatted with Locale.US.
            return SimpleDateFormat(
                when (timeStyle) {
                    DateFormat.FULL, DateFormat.LONG -> "$pattern h:mm:ss a z"
                    DateFormat.MEDIUM -> "$pattern h:mm:ss a"
                    DateFormat.SHORT -> "$pattern h:mm a"
                    else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
                }, Locale.US
            )
        }

        @JvmStatic
        fun decodePartialUtf8(bytes: ByteArray, i: Int, j: Int): Int {
            val lead: Byte = bytes[i - 1]
            val remaining: Int = j - i
            if (remaining != 0) {
                if (remaining != 1) {
                    if (remaining != 2) {
                        throw AssertionError()
                    }
                    val second: Byte = bytes[i]
                    val third: Byte = bytes[i + 1]
                    return if (lead <= -12 && second <= -65 && third <= -65) {
                        lead.toInt() xor (second.toInt() shl 8) xor (third.toInt() shl 16)
                    } else {
                        -1
                    }
                }
                val second: Byte = bytes[i]
                return if (lead <= -12 && second <= -65) {
                    lead.toInt() xor (second.toInt() shl 8)
                } else {
                    -1
                }
            }
            return if (lead <= -12) {
                lead.toInt()
            } else {
                -1
            }
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // myLooper is null on a thread that never prepared a Looper, so such threads report
            // false.
            return Looper.getMainLooper() == Looper.myLooper()
        }
    }
}
