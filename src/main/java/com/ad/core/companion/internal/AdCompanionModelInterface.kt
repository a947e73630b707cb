package com.ad.core.companion.internal

import android.view.MotionEvent
import com.ad.core.companion.CompanionResourceType

/** The model behind one companion view: its registration, its data and its tracking. */
interface AdCompanionModelInterface {
    /** Registers the model for companion data; true when registered. */
    fun register(): Boolean
    fun unregister()
    fun setListener(listener: Listener?)
    /** Takes the latest companion data and tells the listener. */
    fun initialize()
    fun cleanup()
    fun notifyMotionEventUp(event: MotionEvent)
    /** Takes newer companion data, if any, and tells the listener. */
    fun checkForNewData()
    fun fireCompanionClickTrackingUrls()
    fun fireCreatedViewTrackingUrls()
    fun onContentFailedToLoad(status: Int?, message: String?)

    interface Listener {
        fun onInitializationFinished(viewId: Int)
        fun onUpdate(
            viewId: Int,
            isFreshResource: Boolean,
            resource: String?,
            resourceType: CompanionResourceType?,
            clickThrough: String?,
            width: Int?,
            height: Int?
        )
    }
}
