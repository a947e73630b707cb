/*
 * Posted by StationsFragment on live audio state changes; it redraws all rows through the owner's
 * adapter.
 */
package app.solmelix;

public final class StationsRefresher implements Runnable {

    public final StationsFragment owner;

    public StationsRefresher(StationsFragment pOwner) {
        owner = pOwner;
    }

    @Override
    public final void run() {
        owner.stationsAdapter.notifyDataSetChanged();
    }
}
