package app.util

import android.content.Context
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLU
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import androidx.compose.runtime.ActualAndroid_androidKt
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.room.RoomDatabase
import bc.i_2
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseSocioeconomic
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError
import com.google.android.gms.internal.ads.bn0
import com.google.android.gms.internal.ads.i01
import com.google.android.gms.internal.ads.km2
import com.google.android.gms.internal.ads.ko0
import com.google.android.gms.internal.ads.pz0
import com.google.android.gms.internal.ads.uu0
import com.google.android.gms.internal.cast.d1_2
import com.google.android.gms.internal.cast.y5_2
import com.google.android.gms.internal.cast.z5_2
import com.google.android.gms.internal.measurement.s_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.gson.Gson
import com.qualtrics.R
import dc.m0_2
import dn.j_2
import em.n_2
import em.o_2
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import app.coroutines.k_2
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlinx.coroutines.CoroutineDispatcher
import oo.r
import retrofit2.Call
import retrofit2.Response
import se.j1_2
import x.f0_2
import x.j0_2
import xo.m1_2
import xo.m_2

open class CoreUtils : bn0, z5_2, j1_2, ug.d_2, z7.g_2, y5_2
{
    companion object
    {
        @JvmField
        val instance = CoreUtils()
        @JvmField
        val gate = uu0(1)
        @JvmField
        val frameSizeTable: IntArray = intArrayOf(2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048)
        @JvmField
        val defaultInstance = CoreUtils()
        @JvmField
        val resumeToken = r("RESUME_TOKEN")
        @JvmField
        val colorAttrs: IntArray = intArrayOf(android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, com.bauermedia.key103.R.attr.lStar)
        @JvmField
        val fontProviderAttrs: IntArray = intArrayOf(
            R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery,
            com.bauermedia.key103.R.attr.fontProviderSystemFontFamily)
        @JvmField
        val fontAttrs: IntArray = intArrayOf(android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
            R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex)
        @JvmField
        val gradientAttrs: IntArray = intArrayOf(android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY,
            android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY)
        @JvmField
        val gradientStopAttrs: IntArray = intArrayOf(android.R.attr.color, android.R.attr.offset)
        @JvmField
        val nullToken = r("NULL")
        @JvmField
        val uninitializedToken = r("UNINITIALIZED")
        @JvmField
        val doneToken = r("DONE")
        @JvmField
        val sharedInstance = CoreUtils()
        @JvmField
        val mainInstance = CoreUtils()
        @JvmField
        val emptyTypeArray: Array<vo.e_2> = emptyArray()

        @JvmStatic
        fun asKClass(type: n_2): em.d_2
        {
            val classifier = type.a()
            if (classifier is em.d_2) return classifier
            if (classifier is o_2)
            {
                // A type parameter of a non-reified function has no runtime class to resolve.
                throw IllegalStateException("Captured type paramerer $classifier from generic non-reified function. " +
                        "Such functionality cannot be supported as $classifier is erased, either specify serializer explicitly or make " +
                        "calling function inline with reified $classifier")
            }
            throw IllegalStateException("Only KClass supported as classifier, got $classifier")
        }

        @JvmStatic
        fun mutableStateOf(value: Any?, policy: f0_2<Any?>): ParcelableSnapshotMutableState<Any?>
        {
            val intHolder = ActualAndroid_androidKt.a
            val ctorArg = policy
            return ParcelableSnapshotMutableState(value, ctorArg)
        }

        @JvmStatic
        fun mutableStateWithDefaultPolicy(value: Any?): ParcelableSnapshotMutableState<Any?>
        {
            return mutableStateOf(value, j0_2.a)
        }

        // Returns 0 when bytes[i, j) is well-formed and ends on a whole character, -1 on a
        // malformed sequence, and any other value when the range ends inside a multi-byte
        // sequence. That value packs the pending bytes, as built by decodePartialUtf8.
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
                            // A 2-byte lead as the last byte is returned as itself. It is negative
                            // and never -1, so callers can tell it from malformed input.
                            return lead.toInt()
                        }
                        // -62 is 0xC2. Leads 0xC0 and 0xC1 would only encode overlong ASCII. -65
                        // (0xBF) is the highest continuation byte.
                        if (lead >= -62 && bytes[next] <= -65) {
                            index = next + 1
                            continue
                        } else {
                            return -1
                        }
                    } else if (lead < -16) {
                        // 3-byte sequence
                        if (next >= j - 1) {
                            // Fewer than two bytes follow the lead, so the pending bytes are
                            // packed into the return value instead of read past j.
                            return decodePartialUtf8(bytes, next, j)
                        }
                        val third = next + 1
                        val second = bytes[next]
                        // After 0xE0 the second byte must be at least 0xA0 (-96) to rule out
                        // overlong forms. After 0xED it must stay below 0xA0 to rule out surrogate
                        // code points.
                        if (second <= -65 &&
                            (lead.toInt() != -32 || second >= -96) &&
                            (lead.toInt() != -19 || second < -96)
                        ) {
                            // index moves past the third byte before that byte is checked. A
                            // failed check still reaches the -1 below, so the early move is
                            // harmless.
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
                            // The top two bits of this sum are zero only for leads 0xF0..0xF4 with
                            // an allowed second byte. For 0xF0 the second byte must be at least
                            // 0x90; for 0xF4 it must be at most 0x8F. This keeps 4-byte sequences
                            // within U+10000..U+10FFFF.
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
                    // Reached only for an ASCII byte inside the loop; advance by one.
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
        fun mergeByNames(
            workFieldSet: wb.f_2?,
            inflationHintFieldSet: Array<String>?,
            nameToFieldSet: Map<String, wb.f_2?>
        ): wb.f_2? {
            var fs = workFieldSet
            val list = inflationHintFieldSet
            if (fs != null) {
                if (list != null && list.size == 1) {
                    fs.a(nameToFieldSet[list[0]])
                } else if (list != null && list.size > 1) {
                    for (name in list) fs.a(nameToFieldSet[name])
                }
            } else {
                // Null hints with no work set yield null. An empty hint array yields the
                // still-null fs.
                if (list == null) return null
                if (list.size == 1) {
                    return nameToFieldSet[list[0]]
                }
                if (list.size > 1) {
                    fs = wb.f_2()
                    for (name in list) fs.a(nameToFieldSet[name])
                }
            }
            return fs
        }

        @JvmStatic
        fun loadClassOrNull(classLoader: ClassLoader, name: String): Class<*>? {
            return try {
                // initialize = false, so loading the class does not run its static initializers.
                Class.forName(name, false, classLoader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun mixHash(value: Int): Int {
            // MurmurHash3 constant mixing: multiply, rotate left by 15, multiply
            var h = value
            // Int multiplication wraps, and the mix depends on that.
            h = h * (-862048943L).toInt()
            h = Integer.rotateLeft(h, 15)
            val c2 = 461845907L.toInt()
            h = h * c2
            return h
        }

        // Reads one frame header from the bit array's current position, and consumes the bits in
        // exactly this order. A short size field of 1000 gives 1004 with the 4-byte header, and
        // 1006 when the sync word is 44097 (0xAC41).
        @JvmStatic
        fun parseAudioFrameHeader(scratchBitArray: pz0): km2 {
            val syncWord = scratchBitArray.a(16)
            var frameSize: Int = scratchBitArray.a(16)
            val headerSize: Int
            // 65535 is an escape value: the real size follows in 24 bits, and the header grows to
            // 7 bytes.
            if (frameSize == 65535) {
                frameSize = scratchBitArray.a(24)
                headerSize = 7
            } else {
                headerSize = 4
            }
            frameSize += headerSize
            if (syncWord == 44097) {
                frameSize += 2
            }

            val bitstreamVersion = scratchBitArray.a(2)
            // Version 3 extends the field with 2-bit groups for as long as the following flag bit
            // is set.
            if (bitstreamVersion == 3) {
                do {
                    scratchBitArray.a(2)
                } while (scratchBitArray.f())
            }
            val sequenceCounter = scratchBitArray.a(10)

            if (scratchBitArray.f() && scratchBitArray.a(3) > 0) {
                scratchBitArray.e(2)
            }

            val sampleRate = if (scratchBitArray.f()) 48000 else 44100
            val frameRateIndex = scratchBitArray.a(4)

            // Stays 0 for any rate and index pair the table does not cover. Entry 13 is the only
            // one used at 44100.
            var frameSizeCode = 0
            if (sampleRate == 44100 && frameRateIndex == 13) {
                frameSizeCode = frameSizeTable[13]
            } else if (sampleRate == 48000 && frameRateIndex < 14) {
                frameSizeCode = frameSizeTable[frameRateIndex]
                // Adjust by the sequence counter's position in a five-frame cycle
                when (sequenceCounter % 5) {
                    // With index 3 (base 1601) and counter 6, 6 % 5 = 1, giving 1602.
                    1, 3 -> if (frameRateIndex == 3 || frameRateIndex == 8) frameSizeCode++
                    2 -> if (frameRateIndex == 8 || frameRateIndex == 11) frameSizeCode++
                    4 -> if (frameRateIndex == 3 || frameRateIndex == 8 || frameRateIndex == 11) frameSizeCode++
                }
            }
            return km2(sampleRate, frameSize, frameSizeCode)
        }

        // Writes a 7-byte header that uses the 65535 escape, followed by a 24-bit size.
        // parseAudioFrameHeader reads it back through its 7-byte path. Only the low 24 bits of
        // audioFrameSize are kept.
        @JvmStatic
        fun writeFrameHeader(audioFrameSize: Int, output: i01) {
            output.b(7)
            output.a_5[0] = 0xAC.toByte()
            output.a_5[1] = 0x40.toByte()
            output.a_5[2] = 0xFF.toByte()
            output.a_5[3] = 0xFF.toByte()
            output.a_5[4] = (audioFrameSize shr 16 and 0xFF).toByte()
            output.a_5[5] = (audioFrameSize shr 8 and 0xFF).toByte()
            output.a_5[6] = (audioFrameSize and 0xFF).toByte()
        }

        @JvmStatic
        fun compileAndAttachShader(shaderType: Int, program: Int, source: String) {
            val glCreateShader = GLES20.glCreateShader(shaderType)
            GLES20.glShaderSource(glCreateShader, source)
            GLES20.glCompileShader(glCreateShader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(glCreateShader, 35713, status, 0)
            if (status[0] != 1) {
                val infoLog = GLES20.glGetShaderInfoLog(glCreateShader).toString()
                val capacity = c1.b_2.b(source, infoLog.length + 10)
                StringBuilder(capacity)
            }
            GLES20.glAttachShader(program, glCreateShader)
            // The shader was attached just above. GL defers deleting an attached shader until it
            // is detached, so the program keeps it.
            GLES20.glDeleteShader(glCreateShader)
            checkGlError()
        }

        @JvmStatic
        fun newObjectArray(n: Int) : Array<Any?>
        {
            if (n < 0) throw IllegalArgumentException("capacity must be non-negative.")

            return arrayOfNulls(n)
        }

        // A finished task is settled without suspending. The failure is checked before
        // cancellation, so a task carrying an exception rethrows it rather than reporting
        // cancellation.
        @JvmStatic
        suspend fun <T> awaitTask(task: we.g_2<T>) : T
        {
            if (task.m())
            {
                val exception = task.i()
                if (exception != null)
                {
                    throw exception
                }
                else if (task.l())
                {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                else
                {
                    return task.j()
                }
            }
            else
            {
                return suspendCoroutineUninterceptedOrReturn { continuation ->
                    val cancellable = k_2<T>(1, a1.b_2.j(continuation))
                    cancellable.t()
                    task.b(to.a_2.a, to.b_2(cancellable))
                    val result = cancellable.s()
                    // COROUTINE_SUSPENDED means the caller is resumed later through the listener
                    // registered on the task. Any other value is the result, returned at once.
                    if (result === CoroutineSingletons.COROUTINE_SUSPENDED) {
                        d1_2.r(continuation)
                    }
                    result
                }
            }
        }

        // The request blocks on execute(), so it must run off the main thread. The result is
        // (true, body) on success and (false, null) otherwise, including when the postcode check
        // fails and no request is sent.
        @JvmStatic
        fun fetchSocioeconomicCodes(context: Context, sessionStore: wk.c_2, postcodeList: ArrayList<String>) : Pair<Boolean, ResponseSocioeconomic?>
        {
            if (ll.f_2.a(postcodeList))
            {
                val frameworkData = sessionStore.J()

                val serviceInterface = uk.a_2.a(sessionStore).a

                val requestSocioeconomic: Call<ResponseSocioeconomic> = serviceInterface.getSocioeconomicCodes(frameworkData.getAuthenticationToken(), frameworkData.getClientId(), 1, "acorn", postcodeList)

                val socioReqTime = System.nanoTime()

                try
                {
                    val responseSocioeconomic: Response<ResponseSocioeconomic> = requestSocioeconomic.execute()

                    val statusFlag = ll.g_2.a
                    val socioResTime = System.nanoTime()

                    if (responseSocioeconomic.isSuccessful)
                    {
                        val responseJsonString = responseSocioeconomic.body()

                        val gson = Gson()
                        gson.l(responseJsonString)
                        return Pair(true, responseJsonString)
                    }
                    else
                    {
                        responseSocioeconomic.code()
                        a9.b_2.g(responseSocioeconomic)
                        sessionStore.a()
                        val timestamp = ll.d_2.a(System.currentTimeMillis())
                        // A failed HTTP response is recorded with its status code. A network
                        // failure is recorded below with code 499.
                        wk.c_2.g(context, Gson().toJson(APIError("socioeconomic", responseSocioeconomic.code(), ll.d_2.e(System.currentTimeMillis()), 1), APIError::class.java), timestamp)

                        return Pair(false, null)
                    }
                }
                catch (e:IOException)
                {
                    val date = ll.a_2.c
                    val dateTime = ll.d_2.a(System.currentTimeMillis())

                    val gson = Gson()
                    val errorSocioModel = APIError("socioeconomic", 499, ll.d_2.e(System.currentTimeMillis()), 1)
                    val errorModels = gson.toJson(errorSocioModel, APIError::class.java)

                    wk.c_2.g(context, errorModels, dateTime)

                    return Pair(false, null)
                }
            }

            return Pair(false, null)
        }

        // On success the new token and expiry are written into the framework data, which is then
        // saved through sessionStore.k. Failures are recorded the same way as in
        // fetchSocioeconomicCodes.
        @JvmStatic
        fun authenticate(context: Context, sessionStore: wk.c_2) : Boolean
        {
            val frameworkData = sessionStore.J()
            var clientID = frameworkData.getClientId()
            var frameworkID = frameworkData.getFrameworkId()
            var password = frameworkData.getPassword()

            var notificationToken = sessionStore.D()
            var pushProvider = sessionStore.A()
            var packageName = context.getPackageName()

            val requestAuthentication = RequestAuthentication(clientID, frameworkID, password, notificationToken, pushProvider, packageName)

            requestAuthentication.toString()

            val serviceInterface = uk.a_2.a(sessionStore).a
            val requestAuth: Call<ResponseAuthentication> = serviceInterface.auth(requestAuthentication)

            val tokenReqTime = System.nanoTime()

            return try
            {
                val responseAuthentication = requestAuth.execute()
                val statusFlag = ll.g_2.a
                val tokenResTime = System.nanoTime()
                if (responseAuthentication.isSuccessful)
                {
                    val responseJsonString = responseAuthentication.body()

                    val gson = Gson()
                    gson.l(responseJsonString)

                    frameworkData.setAuthenticationToken(responseJsonString.getAuthenticationToken())

                    frameworkData.setExpiresIn(responseJsonString.getExpiresIn())

                    sessionStore.I(responseJsonString.getExpiresIn())

                    sessionStore.k(frameworkData)

                    true
                }
                else
                {
                    responseAuthentication.code()
                    a9.b_2.g(responseAuthentication)

                    sessionStore.a()

                    val timestamp = ll.d_2.a(System.currentTimeMillis())

                    val gson = Gson()
                    val errorModels = gson.toJson(APIError("authorisation", responseAuthentication.code(), ll.d_2.e(System.currentTimeMillis()), 1), APIError::class.java)

                    wk.c_2.g(context, errorModels, timestamp)

                    false
                }
            }
            catch (e:IOException)
            {
                val dateTime = ll.a_2.c

                val timestamp = ll.d_2.a(System.currentTimeMillis())

                val gson = Gson()
                val errorModel = APIError("authorisation", 499, ll.d_2.e(System.currentTimeMillis()), 1)
                val errorModels = gson.toJson(errorModel, APIError::class.java)

                wk.c_2.g(context, errorModels, timestamp)

                false
            }
        }

        @JvmStatic
        fun toSet(descriptor: vo.e_2): Set<*> = when(descriptor)
        {
            is m_2 -> descriptor.a()
            else ->
            {
                // Sized from d(), and holds e(i) for every index below d(). Duplicate names
                // collapse.
                val names = HashSet<Any?>(descriptor.d())
                val count = descriptor.d()
                var i = 0
                while (i < count)
                {
                    names.add(descriptor.e(i))
                    i++
                }
                names
            }
        }

        @JvmStatic
        fun checkGlError()
        {
            // glGetError reports one queued error per call, so it is polled until 0 to clear them
            // all.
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
        fun toTypedArray(types: List<vo.e_2>?): Array<vo.e_2>
        {
            // Null and empty lists both map to the shared emptyTypeArray.
            val effective = if (types.isNullOrEmpty()) null else types.toTypedArray()
            return effective ?: emptyTypeArray
        }

        @JvmStatic
        fun createProgram(vertexSource: String, fragmentSource: String): Int {
            val glCreateProgram = GLES20.glCreateProgram()
            checkGlError()
            compileAndAttachShader(35633, glCreateProgram, vertexSource)
            compileAndAttachShader(35632, glCreateProgram, fragmentSource)
            GLES20.glLinkProgram(glCreateProgram)
            val status = IntArray(1)
            GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0)
            if (status[0] != 1) {
                val programInfoLog = GLES20.glGetProgramInfoLog(glCreateProgram).toString()
                if (programInfoLog.length != 0) {
                    "Unable to link shader program: \n" + programInfoLog
                }
            }
            checkGlError()
            return glCreateProgram
        }

        @JvmStatic
        fun createFloatBuffer(coords: FloatArray): FloatBuffer {
            val fArr = coords
            // Four bytes per float, in native order, because GL reads the direct buffer as raw
            // memory.
            val asFloatBuffer = ByteBuffer.allocateDirect(coords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(fArr) as Buffer
            // flip is called through Buffer, so the call resolves to the method every runtime
            // declares. It sets the limit to the data written and the position to 0, ready for
            // reading.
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
        fun getClassDescriptor(finder: j_2, classId: `in`.a_2): dn.k_2? = finder.b(classId)?.a

        @JvmStatic
        fun getArity(callable: hm.b_2): Int
        {
            return callable.a().size
        }

        @JvmStatic
        fun getKClassOrNull(descriptor: vo.e_2): em.d_2? = when (descriptor)
        {
            is vo.b_2 ->
            {
                descriptor.b
            }
            is m1_2 ->
            {
                getKClassOrNull(descriptor.a)
            }
            else ->
            {
                null
            }
        }

        @JvmStatic
        fun lowBits(l: Long): Int { return (l and 0xFFFFFFFFL).toInt() }

        @JvmStatic
        fun createRtpSource(port: Int): i_2 {
            return i_2(Uri.parse(m0_2.p("%s:%d", "rtp://0.0.0.0", port)))
        }

        @JvmStatic
        fun checkMessage(message: String?) {
            if (i5.a_2.a) {
                TextUtils.isEmpty(message)
            }
        }

        @JvmStatic
        fun erasureOf(classifier: em.e_2): em.d_2 {
            return when (classifier) {
                is em.d_2 -> classifier
                is o_2 -> {
                    val types = classifier.getUpperBounds()
                    val iterator = types.iterator()
                    var bound: n_2? = null
                    while (true) {
                        if (iterator.hasNext()) {
                            val next = iterator.next()
                            val descriptor = (next as KTypeImpl).d.E0().b() as? mm.c_2
                            if (descriptor != null && descriptor.f() != ClassKind.INTERFACE && descriptor.f() != ClassKind.ANNOTATION_CLASS) {
                                bound = next
                                break
                            }
                        } else {
                            break
                        }
                    }
                    val chosen = bound ?: types.firstOrNull()
                    if (chosen != null) jvmErasure(chosen) else xl.i_2.a(Any::class.java)
                }
                else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $classifier")
            }
        }

        @JvmStatic
        fun jvmErasure(type: n_2): em.d_2 {
            val classifier = type.a()
            if (classifier != null) {
                return erasureOf(classifier)
            }
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type")
        }

        @JvmStatic
        fun getQueryDispatcher(database: RoomDatabase): CoroutineDispatcher {
            val backingFieldMap = database.k
            val queryDispatcher = backingFieldMap["QueryDispatcher"]
            var result = queryDispatcher
            if (queryDispatcher == null) {
                val queryExecutor = database.b
                val from = d1_2.k(queryExecutor)
                backingFieldMap.put("QueryDispatcher", from)
                result = from
            }
            return result as CoroutineDispatcher
        }

        @JvmStatic
        fun getTransactionDispatcher(database: RoomDatabase): CoroutineDispatcher {
            val backingFieldMap = database.k
            val dispatcher = backingFieldMap["TransactionDispatcher"]
            var result = dispatcher
            if (dispatcher == null) {
                val transactionExecutor = database.c
                val from = d1_2.k(transactionExecutor)
                backingFieldMap.put("TransactionDispatcher", from)
                result = from
            }
            return result as CoroutineDispatcher
        }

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
                    // Any lead up to 0xF4 (-12) is accepted, and each trailing byte must be a
                    // continuation byte. The bytes are xor-packed with the lead in the low 8 bits,
                    // the second shifted 8 and the third shifted 16.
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
            return Looper.getMainLooper() == Looper.myLooper()
        }
    }

    override fun zza_4(): Any? {
        val flags = se.m1_2.a_5
        return s_2.b.zza().zza()
    }

    override fun zza(resource: Any?) {
        val listener = resource as ko0
        // The flag makes b.b(a) run at most once per listener, however often it is released.
        if (!listener.c) {
            listener.b.b(listener.a)
            listener.c = true
        }
    }

    override fun a() {

    }

    override fun b(container: ug.s_2): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }
}
