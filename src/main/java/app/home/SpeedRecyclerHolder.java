/*
 * Holds a row that contains a nested RecyclerView found as recItems, together with a
 * SpeedLinearLayoutManager set to horizontal orientation. The constructor creates the manager but
 * does not attach it to the RecyclerView, and the application instance it reads is not used.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

public final class SpeedRecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public SpeedLinearLayoutManager layoutManager;

    public SpeedRecyclerHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recItems);
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

        layoutManager = new SpeedLinearLayoutManager();
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    }
}
