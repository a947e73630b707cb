/*
 * Audio-ad tracker that hands every constructor argument to CylalixTracker, with the ad type fixed
 * to audio and the impression type to audible. The verification scripts come first here but go
 * fourth to the parent. Only session end is overridden.
 */
package audiotracker

import adsession.VerificationScriptResource
import com.google.android.gms.internal.ads.gk0
import com.obleno.obfuscated.session.AdType
import com.obleno.obfuscated.session.ImpressionType
import com.obleno.obfuscated.trackerevents.ShutDownCoroutine
import cylalix.CylalixTracker
import cylalix.MediaDuration
import cylalix.ResultChecks
import eventsfactory.MediaEventsFactory

/** The viewability tracker of an audio ad: its impression counts once it is heard. */
class CylalixAudioTrackerImpl(
    verificationScripts: ArrayList<VerificationScriptResource>,
    factory: gk0,
    adEventsFactory: ResultChecks,
    mediaEventsFactory: MediaEventsFactory,
    mediaDuration: MediaDuration
) : CylalixTracker(factory, adEventsFactory, mediaEventsFactory, verificationScripts, mediaDuration, AdType.AUDIO, ImpressionType.AUDIBLE) {
    override fun onSessionEnd() {
        // Each session end builds a new ShutDownCoroutine around this tracker and runs it straight
        // away.
        ShutDownCoroutine(this).execute()
    }
}
