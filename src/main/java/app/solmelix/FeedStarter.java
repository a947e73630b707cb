/*
 * Runs on its own thread: after a one-second pause it stops the fragment's feed, then sets the
 * show, update interval, error limit and show URL, and starts the feed again.
 */
package app.solmelix;

import app.listen.support.ListenUrls;

public final class FeedStarter implements Runnable
{
	public final ShowSolmelixFragment fragment;

	public FeedStarter(final ShowSolmelixFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(1000L);
		}
		catch (Exception e) { }
		fragment.feed.setShow(fragment.show);
		fragment.feed.stopFeed();
		fragment.feed.setUpdateInterval(-1);
		fragment.feed.setMaxLoadErrors(0);
		fragment.feed.setUrl((ListenUrls.getShowSolmelixUrl(fragment.show)));
		ListenUrls.getShowSolmelixUrl(fragment.show);
		fragment.feed.startFeed();
	}
}
