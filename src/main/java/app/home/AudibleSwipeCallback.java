/*
 * Works through AudibleAdapter's public fields: on a swipe it reads the adapter's current list,
 * deletes the item from the store chosen by showingBookmarks, stops playback if that item is the
 * one playing, and offers an UndoClickListener in a Snackbar. While a row is dragged sideways, it
 * paints a red strip with a delete icon in the gap that opens up.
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


import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bauermedia.key103.R;
import com.google.android.material.snackbar.Snackbar;
import com.renvolia.framework.controller.MainApplication;

/**
 * Swipe-to-delete for solmelix. It removes the item from bookmarks or listening history, then
 * offers undo in a Snackbar.
 */
public final class AudibleSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final ColorDrawable background;
    public Drawable deleteIcon;

    public AudibleAdapter adapter;

    public AudibleSwipeCallback(AudibleAdapter adapter) {
        // Rows are swiped either way; dragging is off.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;

        deleteIcon = ContextCompat.getDrawable(MainApplication.instance, R.drawable.delete);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super moves the row by dX, and what is drawn below goes on the decoration canvas, which
        // is drawn beneath the rows.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // A row that has lost its adapter position, for example while it animates out after
        // removal, gets no background.
        if (viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        View itemView = viewHolder.itemView;
        int backgroundCornerOffset = 20; // extends the background slightly past the swiped edge

        // This centres the icon vertically and uses the same gap from the side edge: a row 120
        // high with an icon 48 high gives a margin of 36, so the icon spans top+36 to top+84.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();


        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // For a swipe right with dX 200 on a row starting at x 0, the red strip spans 0 to
            // 220.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // For a swipe left with dX -200 on a row ending at x 1080, the red strip spans 860 to
            // 1080, and a 48-wide icon spans 996 to 1044.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // Zero-sized bounds make the red strip draw nothing.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false rejects every drag move, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        int position = viewHolder.getBindingAdapterPosition();
        // NO_POSITION is -1, so this skips a row that is no longer bound to a position.
        if(position >= 0){
            // The item is stored before it is deleted so that the undo listener can put the same
            // item back.
            adapter.swipedItem = adapter.getCurrentList().get(position);

            if (adapter.showingBookmarks) {
                BookmarkManager.getInstance().deleteBookmarkAudible(adapter.swipedItem.onDemand.id);
            } else {
                ListeningManager.getInstance().deleteAudible(adapter.swipedItem.onDemand.id);
            }

            if (adapter.app.isCurrentOnDemandItem(adapter.swipedItem.onDemand)) {
                // Playback stops only when the swiped item is the current one and it is actually
                // playing; a paused item is left as it is.
                if (adapter.app.isAnyPlaying() && !adapter.app.isPaused()) {
                    adapter.app.stopPlayer();
                }
            }

            // The adapter must be attached, because the Snackbar is anchored on the RecyclerView
            // that the adapter recorded.
            Snackbar snackbar = Snackbar.make(adapter.recyclerView, adapter.app.getLocalizedString("my_list_undo_info"), Snackbar.LENGTH_LONG);
            snackbar.setAction(adapter.app.getLocalizedString("my_list_undo_button"), new UndoClickListener(adapter));
            snackbar.setActionTextColor(adapter.app.getPrimaryColor());
            snackbar.show();
        }
    }

}
