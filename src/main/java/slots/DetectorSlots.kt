package slots

import com.obleno.obfuscated.primary.PrimaryDetector
import com.obleno.obfuscated.secondary.SecondaryDetector
import com.obleno.obfuscated.tertiary.TertiaryDetector
import quaternary.QuaternaryDetector

/** The registered detector of each kind; a newly registered one displaces the previous. */
internal object DetectorSlots {
    var primary: PrimaryDetector? = null
    var secondary: SecondaryDetector? = null
    var tertiary: TertiaryDetector? = null
    var quaternary: QuaternaryDetector? = null
}
