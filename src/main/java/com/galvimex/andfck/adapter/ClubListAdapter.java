/*
 * Shows a fixed menu of club sections, each defined by an Item enum value holding a label
 * resource, an optional URL and an ad page resource id. Binding only sets the label; a tap maps
 * the item to an Intent for a web page by handle, the squad screen, or a web drawer for the item's
 * URL. The Intent is started and an analytics screen name, built mostly from the item's URL, is
 * logged.
 */
package com.galvimex.andfck.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.SquadActivity;
import com.galvimex.andfck.activity.WebDrawerActivity;
import com.galvimex.andfck.activity.WebPageActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ClubListAdapter extends RecyclerView.Adapter<ClubListAdapter.ItemHolder> {

    /**
     * This list sets the row order, and both binding and clicks index into it by adapter position.
     */
    private final List<Item> items =
            Arrays.asList(
                    Item.PORTRAIT,
                    Item.SQUAD,
                    Item.STADIUM,
                    Item.YOUTH,
                    Item.MEMBERSHIP,
                    Item.DEVIL_GANG,
                    Item.MUSEUM,
                    Item.GASTRONOMY,
                    Item.CONTACT
            );

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_club_navigation, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final Item item = items.get(position);
        holder.text.setText(item.textId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView text;

        public ItemHolder(final View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            // The font is applied once when the holder is created, not on every bind.
            AppHelper.changeFont(itemView.getContext(), R.string.font_path_betze_bold_italic, text);
            // The holder is its own click listener and looks up the item at click time, so
            // recycled rows still map to the item they currently show.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            Intent intent = null;
            final Item item = items.get(getBindingAdapterPosition());
            switch (item) {
                case PORTRAIT:
                    // Portrait, membership, devil gang, museum and contact open WebPageActivity by
                    // page handle with the item's ad page id; stadium, youth and gastronomy open
                    // the item URL in WebDrawerActivity.
                    intent = WebPageActivity.getLaunchIntent(view.getContext(), "Portrait_mobile",
                            item.adPageResourceId);
                    break;
                case SQUAD:
                    intent = SquadActivity.getLaunchIntent(view.getContext());
                    break;
                case STADIUM:
                    intent = WebDrawerActivity.getLaunchIntent(view.getContext(), item.url);
                    break;
                case YOUTH:
                    intent = WebDrawerActivity.getLaunchIntent(view.getContext(), item.url);
                    break;
                case MEMBERSHIP:
                    intent = WebPageActivity.getLaunchIntent(view.getContext(), "Mitgliedschaft_mobile",
                            item.adPageResourceId);
                    break;
                case DEVIL_GANG:
                    intent = WebPageActivity.getLaunchIntent(view.getContext(), "Teufelsbande_mobile",
                            item.adPageResourceId);
                    break;
                case GASTRONOMY:
                    intent = WebDrawerActivity.getLaunchIntent(view.getContext(), item.url);
                    break;
                case MUSEUM:
                    intent = WebPageActivity.getLaunchIntent(view.getContext(), "Museum_mobile",
                            item.adPageResourceId);
                    break;
                case CONTACT:
                    intent = WebPageActivity.getLaunchIntent(view.getContext(), "Kontakt_mobile",
                            item.adPageResourceId);
                    break;
            }
            // Every Item value has a case above, so the Intent is set before it is started.
            view.getContext().startActivity(intent);
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(AppHelper.getActivity(view.getContext()), getScreenName(item));
        }

        /**
         * Most names append the item's full URL to a section path; CONTACT uses a fixed path since
         * its URL is empty, and SQUAD has no case, so it logs an empty name.
         */
        private String getScreenName(final Item item) {
            switch (item) {
                case PORTRAIT:
                    return String.format(Locale.ENGLISH, "/der fck/portrait/%s", item.url);
                case STADIUM:
                    return String.format(Locale.ENGLISH, "/der fck/stadion/%s", item.url);
                case YOUTH:
                    return String.format(Locale.ENGLISH, "/der fck/nachwuchs/%s", item.url);
                case CONTACT:
                    return "/der fck/contact";
                case MUSEUM:
                    return String.format(Locale.ENGLISH, "/der fck/museum/%s", item.url);
                case GASTRONOMY:
                    return String.format(Locale.ENGLISH, "/der fck/gastronomie/%s", item.url);
                case MEMBERSHIP:
                    return String.format(Locale.ENGLISH, "/der fck/mitgliedschaft/%s", item.url);
                case DEVIL_GANG:
                    return String.format(Locale.ENGLISH, "/der fck/teufelsbande/%s", item.url);
            }
            return "";
        }
    }

    /**
     * Each value's label, URL and ad page id drive both the intent chosen on click and the
     * analytics name.
     */
    enum Item {
        PORTRAIT(R.string.club_portrait, "http://fck.de/de/1-fc-kaiserslautern/der-fck/portrait.html", R.string.ad_page_id_potrait),
        SQUAD(R.string.club_squad),
        STADIUM(R.string.club_stadium, "https://fck.de/fck/fritz-walter-stadion/", R.string.ad_page_id_stadium),
        YOUTH(R.string.club_youth, "https://fck.de/fussball/nachwuchsleistungszentrum/", R.string.ad_page_id_offspring),
        MEMBERSHIP(R.string.club_membership, "http://fck.de/de/1-fc-kaiserslautern/der-fck/mitgliedschaft/vorteile-mitgliedsbeitraege.html", R.string.ad_page_id_membership),
        DEVIL_GANG(R.string.club_devil_gang, "http://fck.de/de/1-fc-kaiserslautern/fans/teufelsbande.html", R.string.ad_page_id_devil_bande),
        MUSEUM(R.string.club_museum, "http://fck.de/de/1-fc-kaiserslautern/museum/news-museum.html", R.string.ad_page_id_museum),
        GASTRONOMY(R.string.club_gastronomy, "http://www.fck-gastronomie.de/", R.string.ad_page_id_gastronomy),
        CONTACT(R.string.contact, "", R.string.ad_page_id_contact);

        public final int textId;
        public final String url;
        public final int adPageResourceId;

        /**
         * Label-only items, used by SQUAD, get a null URL and ad page id 0.
         */
        Item(final int textId) {
            this(textId, null, 0);
        }

        Item(final int textId, final String url, final int adPageResourceId) {
            this.textId = textId;
            this.url = url;
            this.adPageResourceId = adPageResourceId;
        }
    }
}
