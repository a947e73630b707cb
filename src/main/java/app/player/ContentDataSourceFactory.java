package app.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * Reads episodes given as content: URIs through the content resolver; DataSourceFactoryAdapter
 * hands this one instance to the player as its data source.
 */
public final class ContentDataSourceFactory implements DataSource
{
    public final ContentDataSource source;

    public ContentDataSourceFactory(Context context)
    {
        this.source = new ContentDataSource(context);
    }

    @Override
    public void addTransferListener(TransferListener transferListener)
    {
        source.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException
    {
        return source.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        return source.read(buffer, offset, length);
    }

    @Override
    public Uri getUri()
    {
        return source.getUri();
    }

    @Override
    public void close() throws IOException
    {
        source.close();
    }
}
