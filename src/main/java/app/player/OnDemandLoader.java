package app.player;

import com.renvolia.framework.player.OnDemandExoBinder;
import com.renvolia.framework.player.OnDemandItem;

/**
 * Load thread of the on-demand binder: picks the item's high quality URL (low quality when there
 * is none) and hands it to the binder to build and post its source.
 */
public final class OnDemandLoader implements Runnable
{
    public final OnDemandExoBinder binder;
    public final OnDemandItem item;

    public OnDemandLoader(OnDemandExoBinder binder, OnDemandItem item)
    {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void run()
    {
        binder.loadThread = Thread.currentThread();
        String url = item.hqUrl != null ? item.hqUrl : item.lqUrl;
        binder.onDemandSource = url;
        binder.c(url);
    }
}
