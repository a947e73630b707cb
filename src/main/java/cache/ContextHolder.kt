package cache

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.obleno.common.CommonContext

/** Data sources for the ad player's local media (file, asset and content URLs) in the SDK's context. */
object ContextHolder : DataSource.Factory {
    override fun createDataSource(): DataSource = DefaultDataSource.Factory(CommonContext.context).createDataSource()
}
