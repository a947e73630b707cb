package com.ad.core.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/** The view a video ad plays on; the viewability session of a video ad measures it. */
class AdVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs)
