/*
 * Shows a diffed list of shows as filter buttons; a tap passes the row's show to
 * SubscriptionsManager.setSubscriptionFilter, rebinds every row and restarts the feed. The adapter
 * that is attached publishes itself in the static current field so that the click listener, which
 * lives in each holder, can reach it. Each row on screen polls once a second on its own Handler to
 * refresh its new-episodes badge, from when it attaches to the window until it detaches.
 */
package app.home;

import android.view.ViewGroup;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import imageload.TransformOptions;
import image.ImageOptions;
import imagetransform.ImageTransformOne;
import ui.ViewInflater;
import app.listen.support.ShowItemDiffCallback;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.List;

public final class ShowFilterAdapter2 extends ListAdapter<ShowItem, RecyclerView.ViewHolder> {

    // Adapter currently attached to a RecyclerView; refreshed when a filter is toggled
    public static ShowFilterAdapter2 current;

    public RecyclerView recyclerView;
    public ListenMainApplication app;

    public ShowFilterAdapter2() {
        super(new ShowItemDiffCallback());

        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the same view type, and onCreateViewHolder ignores the type it is given.
        return PageItemType.SHOW.getValue();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        // If two adapters attach, the later one wins, and detaching either of them clears current.
        current = this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShowItem show = getItem(position);
        ShowViewHolder vh = (ShowViewHolder) holder;

        v0_2.B(app)
                .s(show.getHighlightedImageUrl())
                .L(new TransformOptions<>(new ImageTransformOne()))
                .H(ImageOptions.defaults())
                .A(vh.showImage);

        // The filter state decides the badge artwork, the disabled overlay and the spoken
        // description; #SHOW# in that description becomes the show title.
        if (SubscriptionsManager.getInstance().isSubscriptionFilter(show)) {
            vh.newActivityImage.setImageResource(R.drawable.circle_new_activity);
            vh.disabledImage.setVisibility(View.GONE);
            String contentDescription = app.getLocalizedStrings("access_subscriptions_filter_off_button", "access_suffix_button").replace("#SHOW#", show.title);
            vh.container.setContentDescription(contentDescription);
        } else {
            vh.newActivityImage.setImageResource(R.drawable.circle_new_activity_unselected);
            vh.disabledImage.setVisibility(View.VISIBLE);
            String contentDescription = app.getLocalizedStrings("access_subscriptions_filter_on_button", "access_suffix_button").replace("#SHOW#", show.title);
            vh.container.setContentDescription(contentDescription);
        }

        vh.titleText.setText(show.title);

        // The holder keeps its show so that the click listener and the polling refresh act on the
        // show this row is bound to now.
        vh.show = show;

        // Badge visibility is set separately from its artwork: a selected filter with no new
        // episodes still hides the badge.
        if (app.showsFeed.hasShowNewEpisodes(show)) {
            vh.newActivityImage.setVisibility(View.VISIBLE);
        } else {
            vh.newActivityImage.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = ViewInflater.inflate(parent, R.layout.row_show_filter, parent, false);
        return new ShowViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = null;
        current = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        if (!(holder instanceof ShowViewHolder)) {
            return;
        }

        ShowViewHolder vh = (ShowViewHolder) holder;
        // updateNewActivity needs both app and handler, so polling may run only between attach and
        // detach.
        vh.app = (ListenMainApplication) MainApplication.instance;
        // The no-argument Handler runs its callbacks on the looper of the current thread, here the
        // UI thread that attaches views.
        vh.handler = new Handler();
        vh.handler.postDelayed(vh.scrollRunnable, 1000);
        // The badge is refreshed at once rather than one second after the row appears.
        vh.updateNewActivity();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        if (!(holder instanceof ShowViewHolder)) {
            return;
        }

        ShowViewHolder vh = (ShowViewHolder) holder;
        vh.app = null;
        // Callbacks are removed before the handler is dropped, so no refresh runs for a row that
        // has left the window.
        vh.handler.removeCallbacks(vh.scrollRunnable);
        vh.handler = null;
    }

    @Override
    public void onCurrentListChanged(List<ShowItem> previousList, List<ShowItem> currentList) {

        if (recyclerView != null) {

            // One second after any list change the list scrolls back to the start, whatever the
            // new length.
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (recyclerView != null) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            }, 1000);
        }
    }

    public static final class ShowViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;
        public ImageView showImage;
        public ImageView disabledImage;
        public ImageView newActivityImage;
        public TextView titleText;

        public ListenMainApplication app = null;

        public ShowItem show = null;

        public Handler handler = null;

        public ShowViewHolder(View view) {
            super(view);

            // clickListener is a field initializer, so it is already set here even though it is
            // declared below; Java runs field initializers right after super(view).
            container = (FrameLayout) view.findViewById(R.id.lytButton);
            container.setOnClickListener(clickListener);
            showImage = (ImageView) view.findViewById(R.id.imgShow);
            disabledImage = (ImageView) view.findViewById(R.id.imgShowDisabled);
            newActivityImage = (ImageView) view.findViewById(R.id.imgNewActivity);
            titleText = (TextView) view.findViewById(R.id.txtShow);
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tap acts on whichever show the holder was last bound to, and it needs an
                // attached adapter in current for the rebind.
                SubscriptionsManager.getInstance().setSubscriptionFilter(show);
                current.notifyDataSetChanged();
                SubscriptionsManager.getInstance().startSolmelixFeed();
            }
        };

        // Refreshes the new-activity badge and schedules the next refresh in a second
        public void updateNewActivity() {

            // With no show bound, the badge is left alone but the next refresh is still scheduled.
            if (show != null) {
                if (app.showsFeed.hasShowNewEpisodes(show)) {
                    newActivityImage.setVisibility(View.VISIBLE);
                } else {
                    newActivityImage.setVisibility(View.GONE);
                }
            }
            // Each run schedules the next one, so the refresh repeats about every second until
            // detach removes the callback.
            handler.postDelayed(scrollRunnable, 1000);
        }

        public Runnable scrollRunnable = new Runnable() {

            @Override
            public void run() {

                updateNewActivity();
            }
        };

    }

}
