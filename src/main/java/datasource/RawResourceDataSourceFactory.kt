package datasource

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.obleno.common.CommonContext

/** Data sources for the ad player's "rawresource://" URLs: the app's raw resources. */
object RawResourceDataSourceFactory : DataSource.Factory {
    override fun createDataSource(): DataSource = RawResourceDataSource(CommonContext.context)
}
