/*
 * Caches the title view of a title row so that binding can set its text without looking it up
 * again; any root other than a RelativeLayout throws ClassCastException.
 */
package app.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.key103.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TitleViewHolder(View view) {
        super(view);

        // the row's root view is expected to be a RelativeLayout
        RelativeLayout container = (RelativeLayout) view;
        titleText = (TextView) view.findViewById(R.id.txtTitle);
    }

}
