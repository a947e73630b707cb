/*
 * Exposes a ContentDataSourceFactory to ExoPlayer as a DataSource.Factory.
 */
package app.player;

public final class DataSourceFactoryAdapter implements com.google.android.exoplayer2.upstream.DataSource.Factory
{
    public final ContentDataSourceFactory dataSourceFactory;

    public DataSourceFactoryAdapter(ContentDataSourceFactory dataSourceFactory)
    {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource()
    {
        // Returns the same wrapped instance on every call, so every data source ExoPlayer creates
        // is that one shared object.
        return dataSourceFactory;
    }
}
