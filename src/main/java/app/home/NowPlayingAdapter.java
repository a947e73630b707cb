/*
 * Shows a plain ArrayList of page items as cards: audio episodes, a sign-in card, a view-all link,
 * a loading placeholder and dividers in two sizes. The owner either passes the list to the
 * constructor or rebuilds it from a feed with updateItems, which swaps in a new list and rebinds
 * every row. Audio and sign-in cards are tinted with a darkened accentColor. Taps go to three
 * public listeners that the owner sets, and each play button carries its episode as a tag so that
 * one listener serves every card.
 */
package app.home;

import android.view.ViewGroup;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageOptions;
import ui.ViewInflater;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class NowPlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public View.OnClickListener signInClickListener;
    public View.OnClickListener viewAllClickListener;
    public View.OnClickListener playClickListener;

    /**
     * With the default 0, the value in colorToHSV is 0, so cards come out opaque black until a
     * colour is set; HSVToColor always returns full alpha.
     */
    public int accentColor = 0;
    public ArrayList<PageItem> items;
    public ListenMainApplication app;

    public NowPlayingAdapter(ArrayList<PageItem> items) {

        this.items = items;
        app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * Rows of the feed's episodes (of the live station only, when one is given), ending with a
     * "view all" row; a loading row while the feed has not answered.
     */
    public void updateItems(SolmelixFeed feed, String currentStationId) {
        ArrayList<PageItem> rows = new ArrayList<>();
        // Until the feed answers, the list is exactly one loading row.
        if (!feed.isLoaded()) {
            rows.add(new PageItem(PageItemType.LOADING_RELATED, app.getLocalizedString("now_playing_loading")));
        } else {
            for (AudibleItem episode : feed.getAllSolmelix()) {
                // A null station id keeps every episode; otherwise only episodes whose stationCode
                // matches exactly are kept.
                if (currentStationId == null || currentStationId.equals(episode.stationCode)) {
                    PageItem row = new PageItem(PageItemType.AUDIBLE);
                    row.audible = episode;
                    rows.add(row);
                }
            }
            // The view-all row is added only after at least one episode, so a loaded feed with no
            // matching episodes leaves the list empty.
            if (!rows.isEmpty()) {
                rows.add(new PageItem(PageItemType.VIEW_ALL_BUTTON, app.getLocalizedString("now_playing_view_all")));
            }
        }
        // A new list replaces the old one, so the list handed to the constructor is not changed.
        items = rows;
        // Every row is rebound without item animations, because no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        return items.get(position).type.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PageItem item = items.get(position);
        AudibleItem audible;

        switch (item.type) {
            case AUDIBLE:
                AudibleViewHolder audibleViewHolder = (AudibleViewHolder) holder;
                audible = item.audible;

                // Set background card color
                float[] audibleHsv = new float[3];
                Color.colorToHSV(accentColor, audibleHsv);
                // Scaling the HSV value by 0.8 darkens the colour while keeping its hue, so an
                // accent of #FF8000 becomes about #CC6600.
                audibleHsv[2] *= 0.8f;
                audibleViewHolder.card.setCardBackgroundColor(Color.HSVToColor(audibleHsv));

                // Set Image
                String imageUrl = audible.getImageUrl();
                if (imageUrl != null) {
                    v0_2.B(app)
                            .s(imageUrl)
                            .H(ImageOptions.defaults())
                            .A(audibleViewHolder.image);
                } else {
                    // Clearing the bitmap stops a recycled card from showing the previous
                    // episode's artwork.
                    audibleViewHolder.image.setImageBitmap(null);
                }

                // Set Premium icon
                audibleViewHolder.premiumIcon.setVisibility(audible.isPremiumOnly ? View.VISIBLE : View.GONE);

                // Set Title Text
                audibleViewHolder.titleText.setText(audible.title.trim());

                // Set Info Text
                audibleViewHolder.infoText.setText(audible.getInfo());

                // Set Play listener
                audibleViewHolder.playButton.setOnClickListener(playClickListener);
                // The tag lets the shared play listener know which episode was tapped.
                audibleViewHolder.playButton.setTag(audible);

                // #TITLE# in the localized text is replaced with the episode title for screen
                // readers.
                String contentDescription = app.getLocalizedString("access_now_playing_audible_button").replace("#TITLE#", audible.title);
                audibleViewHolder.playButton.setContentDescription(contentDescription);
                break;
            case SIGN_IN_BUTTON:
                SignInViewHolder signInViewHolder = (SignInViewHolder) holder;

                // Set background card color
                float[] signInHsv = new float[3];
                Color.colorToHSV(accentColor, signInHsv);
                signInHsv[2] *= 0.8f;
                // Uses the same 0.8 darkening of accentColor as the audio cards, so both kinds of
                // card match.
                signInViewHolder.card.setCardBackgroundColor(Color.HSVToColor(signInHsv));

                // Set Title Text
                signInViewHolder.titleText.setText(item.title.trim());
                // The tap targets are the title text and the button.
                signInViewHolder.titleText.setOnClickListener(signInClickListener);
                // Both the title and the button open sign-in, so the whole card responds to a tap.
                signInViewHolder.button.setOnClickListener(signInClickListener);
                break;
            case VIEW_ALL_BUTTON:
                ViewAllViewHolder viewAllViewHolder = (ViewAllViewHolder) holder;

                // Set Title Text
                viewAllViewHolder.titleText.setText(item.title.trim());
                // Only the title text is tappable on this row.
                viewAllViewHolder.titleText.setOnClickListener(viewAllClickListener);
                break;
            case LOADING_RELATED:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

                // Set title text
                loadingViewHolder.titleText.setText(item.title.trim());
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each type inflates its own layout, and any type not listed here returns null.
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_now_playing_audible, parent, false);
            return new AudibleViewHolder(view);
        } else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_now_playing_sign_in, parent, false);
            return new SignInViewHolder(view);
        } else if (viewType == PageItemType.VIEW_ALL_BUTTON.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_now_playing_view_all, parent, false);
            return new ViewAllViewHolder(view);
        } else if (viewType == PageItemType.LOADING_RELATED.getValue()) {
            View view = ViewInflater.inflate(parent, R.layout.row_now_playing_loading, parent, false);
            return new LoadingViewHolder(view);
        } else if(viewType == PageItemType.LARGE_DIVIDER.getValue()){
            View v = ViewInflater.inflate(parent, R.layout.row_now_playing_large_divider, parent, false);
            // Both divider sizes share a holder with no fields, because only their layouts differ
            // and the bind switch has no case for them.
            return new DividerViewHolder(v);
        } else if(viewType == PageItemType.VERY_LARGE_DIVIDER.getValue()){
            View v = ViewInflater.inflate(parent, R.layout.row_now_playing_very_large_divider, parent, false);
            return new DividerViewHolder(v);
        }

        return null;
    }

    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public ImageView image;
        public ImageView premiumIcon;
        public TextView titleText;
        public TextView infoText;
        public FrameLayout playButton;

        public AudibleViewHolder(@NonNull View itemView) {
            super(itemView);

            // The root view of the layout must be a CardView, because it is cast here for the
            // tint.
            card = (CardView) itemView;
            image = itemView.findViewById(R.id.imgAudible);
            premiumIcon = itemView.findViewById(R.id.imgPremium);
            titleText = itemView.findViewById(R.id.txtTitle);
            infoText = itemView.findViewById(R.id.txtInfo);
            playButton = itemView.findViewById(R.id.lytButton);
        }
    }

    public static final class SignInViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public TextView titleText;
        public FrameLayout button;

        public SignInViewHolder(@NonNull View itemView) {
            super(itemView);

            // The sign-in layout's root must also be a CardView.
            card = (CardView) itemView;
            titleText = itemView.findViewById(R.id.txtTitle);
            button = itemView.findViewById(R.id.lytButton);
        }
    }

    public static final class ViewAllViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public ViewAllViewHolder(@NonNull View itemView) {
            super(itemView);

            // Holds only the title, because the view-all row has nothing else to bind.
            titleText = itemView.findViewById(R.id.txtTitle);
        }
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            // Holds only the label shown while the feed loads.
            titleText = itemView.findViewById(R.id.txtTitle);
        }
    }

    public static final class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(@NonNull View itemView) {
            // Exists only to give divider rows a holder.
            super(itemView);
        }
    }
}
