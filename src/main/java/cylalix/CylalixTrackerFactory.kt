package cylalix

import adsession.VerificationScriptResource
import audiotracker.CylalixAudioTrackerImpl
import com.obleno.common.Utils
import com.obleno.common.log.DefaultLogger
import com.obleno.obfuscated.session.AdType
import com.google.android.gms.internal.ads.gk0
import com.google.android.gms.internal.cast.d1_2
import eventsfactory.MediaEventsFactory
import java.net.MalformedURLException
import java.net.URL
import videotracker.CylalixVideoTrackerImpl

/**
 * Create an Cylalix tracker for a given ad during a given session. The creative type defines which [CylalixTracker]
 * implementation is used to interact with Cylalix for measurement.
 */
class CylalixTrackerFactory constructor(
    val gk0Holder: gk0,
    val creativeType: AdType
) {
    val cylalixAdEventsFactory: ResultChecks = ResultChecks.INSTANCE
    val mediaEventsFactory: MediaEventsFactory = MediaEventsFactory.INSTANCE

    /**
     * Create om tracker for the given ad and session. The creative type selects the audio or the video tracker.
     * When CYLALIX testing is enabled, the testing scripts are appended to the given resources.
     *
     * @param verificationScriptResources: scripts and parameter to register with Cylalix (i.e. validation service)
     * @param mediaDuration Duration of ad to track
     */
    fun createTracker(
        verificationScriptResources: ArrayList<VerificationScriptResource>,
        mediaDuration: MediaDuration
    ): CylalixTracker {
        DefaultLogger.d(TAG, "Is CYLALIX testing enabled: ${Utils.enablCylalixTesting}")
        // Both test scripts follow the same flag. The caller's list is changed in place, so
        // passing the same list to several calls appends the scripts again each time.
        val addValidationScript = Utils.enablCylalixTesting
        val addCertificationScript = Utils.enablCylalixTesting
        if (addValidationScript) {
            // A malformed URL is only logged, and the tracker is still built without that script.
            try {
                val url = URL("https://www.media-host.example/static/ads/cylalix-v1_3/omid-validation-verification-script-v1-pinglocal.js")
                // The validation script is added with no vendor key and no parameters.
                verificationScriptResources.add(VerificationScriptResource(null, url, null))
                DefaultLogger.d(
                    "CylalixUtil",
                    "toVerificationScriptResources() adding verificationScriptResource = [$url]"
                )
            } catch (e: MalformedURLException) {
                DefaultLogger.e(
                    "CylalixUtil",
                    "CylalixTracker called with bad VALIDATION_VERIFICATION_URL??? = [https://www.media-host.example/static/ads/cylalix-v1_3/omid-validation-verification-script-v1-pinglocal.js]",
                    e
                )
            }
        }
        if (addCertificationScript) {
            try {
                val url = URL("https://s3-us-west-2.amazonaws.com/cylalix-files/compliance-js/omid-validation-verification-script-v1.js")
                d1_2.e("iabtechlab.com-omid", "VendorKey is null or empty")
                d1_2.e("iabtechlab-obleno", "VerificationParameters is null or empty")
                // The certification script carries a fixed vendor key and verification parameters.
                verificationScriptResources.add(VerificationScriptResource("iabtechlab.com-omid", url, "iabtechlab-obleno"))
                DefaultLogger.d(
                    "CylalixUtil",
                    "addCertificationScript() adding addCertificationScript = [$url]"
                )
            } catch (e: MalformedURLException) {
                DefaultLogger.e(
                    "CylalixUtil",
                    "CylalixTracker called with bad CERTIFICATION_URL??? = [https://s3-us-west-2.amazonaws.com/cylalix-files/compliance-js/omid-validation-verification-script-v1.js]",
                    e
                )
            }
        }
        // Only AUDIO and VIDEO are supported. Any other type throws, after the test scripts have
        // already been appended to the caller's list.
        when (creativeType) {
            AdType.AUDIO -> {
                return CylalixAudioTrackerImpl(
                    verificationScriptResources, gk0Holder,
                    cylalixAdEventsFactory, mediaEventsFactory, mediaDuration
                )
            }
            AdType.VIDEO -> {
                return CylalixVideoTrackerImpl(
                    verificationScriptResources, gk0Holder,
                    cylalixAdEventsFactory, mediaEventsFactory, mediaDuration
                )
            }
            else -> throw UnsupportedOperationException("Unsupported creative type: $creativeType")
        }
    }

    companion object {
        private const val TAG = "CylalixTrackerFactory"
    }
}
