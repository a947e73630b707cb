/*
 * Forwards a user interaction of the given type to the tracker's own trackUserInteraction, with no
 * checks made here.
 */
package com.obleno.obfuscated.trackerevents

import com.obleno.obfuscated.interaction.InteractionType
import cylalix.CylalixTracker

class UserInteractionCoroutine(val tracker: CylalixTracker, val interaction: InteractionType) {
    fun execute() {
        tracker.trackUserInteraction(interaction)
    }
}
