/*
 * Opens the show page for a tapped podcast or show search result, whose tag is a PageItem carrying
 * the show. An adults-only show goes to the age gate instead, unless the AgeOver18 preference is
 * true.
 */
package app.solmelix;

import android.content.Intent;
import android.view.View;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.model.PageItem;

public final class ShowItemClickListener implements View.OnClickListener {
    public final SearchResultsFragment owner;

    public ShowItemClickListener(SearchResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchResultsFragment f = owner;
        PageItem item = (PageItem) v.getTag();

        if (item.show.isAdultsOnly() && !f.application.preferences.getBoolean("AgeOver18")) {
            // Open age gate activity
            Intent agIntent = new Intent(f.k(), AgeGateActivity.class);
            agIntent.putExtra("showName", item.show.getTitle());
            f.startActivityForResult(agIntent, 1239, null);
            // Returning here means this tap does not open the show page.
            return;
        }

        ShowSolmelixFragment showFragment = ShowSolmelixFragment.newInstance();
        showFragment.isTopLevel = false;
        showFragment.setShow(item.show);
        f.showFragment(showFragment, false);
    }
}
