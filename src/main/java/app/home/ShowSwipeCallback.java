/*
 * Lets SubscriptionsAdapter rows be swiped away in either direction, painting a red strip and a
 * delete icon in the gap while the row moves. When a swipe completes, the row's position goes
 * straight to SubscriptionsAdapter.removeShow, and this class keeps no record of the show and
 * offers no undo. The drawing uses the same arithmetic as the audio swipe.
 */
package app.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import com.bauermedia.key103.R;
import com.renvolia.framework.controller.MainApplication;

public final class ShowSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final ColorDrawable background;
    public Drawable deleteIcon;

    public SubscriptionsAdapter adapter;

    public ShowSwipeCallback(SubscriptionsAdapter adapter) {
        // Rows are swiped either way; dragging is off.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;

        deleteIcon = ContextCompat.getDrawable(MainApplication.instance, R.drawable.delete);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super moves the row by dX, and the strip and icon below are drawn on the decoration
        // canvas underneath the rows.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // A row without an adapter position, for example one animating out after removal, gets no
        // background.
        if (viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        View itemView = viewHolder.itemView;
        int backgroundCornerOffset = 20; // extends the background slightly past the swiped edge

        // This centres the icon vertically with the same side gap: a row 120 high and an icon 48
        // high give a margin of 36.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();


        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // For a swipe left with dX -150 on a row ending at 1080, the strip starts at 910.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false rejects every drag move, so shows cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        // The adapter decides what removing a show means; this callback only passes the position.
        adapter.removeShow(position);
    }

}
