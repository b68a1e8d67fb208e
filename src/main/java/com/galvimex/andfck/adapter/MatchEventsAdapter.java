/*
 * Feeds a RecyclerView with a match's live-ticker rows, where match events and social media posts
 * share one ItemDateable list. getItemViewType sorts each entry into a TYPE_ constant by event
 * kind and by whether the event belongs to the app's current club. onCreateViewHolder uses that
 * type to pick an inner layout and holder class, and onBindViewHolder fills the holder and
 * requests a banner ad for the row, with one reserve request if the first one fails. Players
 * passed to setPlayers are matched by id to show portraits and positions on goal and card rows.
 * Taps on social rows go to one shared listener that records analytics and tries the native app
 * before a custom tab.
 */
package com.galvimex.andfck.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.model.SASAdInfo;
import com.callara.displaysdk.model.SASAdPlacement;
import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.ItemDateable;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.util.DefaultBannerListener;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.SocialUtils;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MatchEventsAdapter extends BaseAdapterWithLoader {

    /**
     * Row view types 0 to 18, each distinct and each a possible result of getItemViewType;
     * TYPE_GENERAL is the fallback, and the _HERTHA variants are chosen when isFckEvent is true
     * for the event.
     */
    public static final int TYPE_GENERAL = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_GOAL = 2;
    public static final int TYPE_SUBSTITUTION = 3;
    public static final int TYPE_GAME_END = 4;
    public static final int TYPE_GOAL_COMMENT = 5;
    public static final int TYPE_CARD_COMMENT = 6;
    public static final int TYPE_SUBSTITUTION_COMMENT = 7;
    public static final int TYPE_GOAL_HERTHA = 8;
    public static final int TYPE_SUBSTITUTION_HERTHA = 9;
    public static final int TYPE_CARD_HERTHA = 10;
    public static final int TYPE_GOAL_COMMENT_HERTHA = 11;
    public static final int TYPE_CARD_COMMENT_HERTHA = 12;
    public static final int TYPE_SUBSTITUTION_COMMENT_HERTHA = 13;
    public static final int TYPE_MATCH_TIME_TABLE = 14;
    public static final int TYPE_TIME_TABLE_COMMENT = 15;
    public static final int TYPE_LINEUP_COMPLETE = 16;
    public static final int TYPE_COMMENT_DEFAULT = 17;
    public static final int TYPE_TWEET = 18;
    private static final String PACKAGE_NAME_FB = "com.facebook.katana";
    /**
     * Passed to Intent.setPackage so the view intent can only resolve to that app; if the app is
     * not installed, startActivity throws and the catch opens a custom tab instead.
     */
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    /**
     * Replaced as a whole by setPlayers and scanned by getPlayerById on every goal or card bind,
     * so it must not be null.
     */
    List<SquadModel> players = new ArrayList<>();
    /**
     * Mixed list of MatchEvent and MatchDayItem entries; adapter positions index into it directly,
     * and onBindViewHolder expects nothing else in it.
     */
    private List<ItemDateable> data = new ArrayList<>();
    /**
     * One listener shared by every SocialFeedHolder; it identifies the tapped post from the view
     * tag that fillTweet sets on the row.
     */
    private View.OnClickListener mActionClick = new View.OnClickListener() {
        // Unwraps the context chain until an Activity is found
        private Activity getActivity(Context context) {
            // The loop ends at the first context that is not a ContextWrapper, such as a plain
            // base context, and then returns null; that null is passed on to trackScreen and
            // openCustomTab.
            for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
            return null;
        }

        @Override
        public void onClick(View view) {
            // A null tag means the row was never bound by fillTweet, and the tap then does
            // nothing.
            final MatchDayItem data = (MatchDayItem) view.getTag();
            if (data != null) {
                final Context context = view.getContext();
                // Screen names take the form "/home/social media/" followed by the post URL, and
                // they are recorded for every platform before any branch runs.
                final String screenName = String.format(Locale.ENGLISH, "/home/social media/%s", data.extrernalUrl);
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(context), screenName);

                if (data.isFacebook()) {
                    try {
                        final String value = String.format(Locale.ENGLISH, "%s: %s", "facebook", data.id);
                        FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", value);
                        final Uri fbUri = Uri.parse(String.format("fb://post/%s", data.externalId));
                        context.startActivity(new Intent(Intent.ACTION_VIEW, fbUri));
                    } catch (Exception e) {
                        AppHelper.openCustomTab(getActivity(context), data.extrernalUrl);
                    }
                } else if (data.isTwitter()) {
                    // The Twitter and Instagram branches reuse the web URL but pin the intent to
                    // the app's package. A post matching none of the three platforms is only
                    // screen-tracked.
                    try {
                        final String value = String.format(Locale.ENGLISH, "%s: %s", "twitter", data.id);
                        FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", value);
                        final Uri twUri = Uri.parse(data.extrernalUrl);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, twUri);
                        intent.setPackage(PACKAGE_NAME_TWITTER);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppHelper.openCustomTab(getActivity(context), data.extrernalUrl);
                    }
                } else if (data.isInstagram()) {
                    try {
                        final String value = String.format(Locale.ENGLISH, "%s: %s", "instagram", data.id);
                        FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", value);
                        final Uri instagramUri = Uri.parse(data.extrernalUrl);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, instagramUri);
                        intent.setPackage(PACKAGE_NAME_INSTAGRAM);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppHelper.openCustomTab(getActivity(context), data.extrernalUrl);
                    }
                }
            }
        }
    };

    private Match match;

    /**
     * The match is kept for the adapter's lifetime; it selects the ad page id and decides which
     * team logo each event row shows.
     */
    public MatchEventsAdapter(Match match) {
        this.match = match;
    }

    /**
     * Clears the list, then appends through addData, which also makes the single
     * notifyDataSetChanged call.
     */
    public void setData(List<ItemDateable> newData) {
        this.data.clear();
        if (this.data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        addData(newData);
    }

    /**
     * Counts only social posts and skips events; for example, 3 events and 2 posts give 2.
     */
    public int getStreamItemsCount() {
        if (data != null) {
            final List<MatchDayItem> items = new ArrayList<>();
            for (ItemDateable itemDateable : data) {
                if (itemDateable instanceof MatchDayItem) {
                    items.add((MatchDayItem) itemDateable);
                }
            }
            return items.size();
        }
        return 0;
    }

    /**
     * A null batch is treated as empty, so the list is unchanged but the adapter is still
     * notified. mIsLoading is cleared only when the batch holds at least getItemsPerPageCount
     * entries: a batch of 25 clears it, and a batch of 24 leaves it as it was.
     */
    public void addData(List<ItemDateable> newData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (newData == null) {
            newData = new ArrayList<>();
        }
        data.addAll(newData);
        if (newData.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so portraits and positions appear on rows that were bound before the
     * squad arrived.
     */
    public void setPlayers(List<SquadModel> players) {
        this.players = players;
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_match_event_base, parent, false);
        ViewGroup insideContainer = (ViewGroup) view.findViewById(R.id.inside_container);
        inflater.inflate(getInsideLayoutResId(viewType), insideContainer, true);
        switch (viewType) {
            case TYPE_CARD:
            case TYPE_CARD_COMMENT:
            case TYPE_CARD_HERTHA:
            case TYPE_CARD_COMMENT_HERTHA:
                return new CardHolder(view);
            case TYPE_GOAL:
            case TYPE_GOAL_COMMENT:
            case TYPE_GOAL_HERTHA:
            case TYPE_GOAL_COMMENT_HERTHA:
                return new GoalHolder(view);
            case TYPE_TWEET:
                // Tweet rows use their own layout, and the base view inflated above is not used
                // for them. SocialFeedHolder still runs the BaseHolder lookups against this
                // layout.
                View tweetView = inflater.inflate(R.layout.list_item_social_stream_feed, parent, false);
                return new SocialFeedHolder(tweetView, mActionClick);
            default:
                return new BaseHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof MatchEvent) {
            final MatchEvent event = (MatchEvent) data.get(position);
            if (event.isGoal()) {
                return isFckEvent(event) ? TYPE_GOAL_HERTHA : TYPE_GOAL;
            } else if (event.isGoalComment()) {
                return isFckEvent(event) ? TYPE_GOAL_COMMENT_HERTHA : TYPE_GOAL_COMMENT;
            } else if (event.isSubstitution()) {
                return isFckEvent(event) ? TYPE_SUBSTITUTION_HERTHA : TYPE_SUBSTITUTION;
            } else if (event.isSubstitutionComment()) {
                return isFckEvent(event) ? TYPE_SUBSTITUTION_COMMENT_HERTHA : TYPE_SUBSTITUTION_COMMENT;
            } else if (event.isCard()) {
                return isFckEvent(event) ? TYPE_CARD_HERTHA : TYPE_CARD;
            } else if (event.isCardComment()) {
                return isFckEvent(event) ? TYPE_CARD_COMMENT_HERTHA : TYPE_CARD_COMMENT;
            } else if (event.isGameEnd()) {
                return TYPE_GAME_END;
            } else if (event.isTimeTableEvent()) {
                return TYPE_MATCH_TIME_TABLE;
            } else if (event.isTimeTableCommentEvent()) {
                return TYPE_TIME_TABLE_COMMENT;
            } else if (event.isCommentEvent()) {
                return TYPE_COMMENT_DEFAULT;
            } else if (event.isLineUp()) {
                return TYPE_LINEUP_COMPLETE;
            }
        } else if (data.get(position) instanceof MatchDayItem) {
            return TYPE_TWEET;
        }
        return TYPE_GENERAL;
    }

    /**
     * True when the event's club id equals the app's current club id, which selects the _HERTHA
     * types and their "_home" ad targets.
     */
    private boolean isFckEvent(MatchEvent event) {
        return event.fk_club_id == AppHelper.getCurrentClubIdInt();
    }

    /**
     * Keyword target for the first ad request of a row. Club variants add a "_home" suffix; for
     * example, TYPE_GOAL_HERTHA gives "type=goal_event_home". TYPE_GENERAL and TYPE_TWEET get an
     * empty string.
     */
    private String getAdTarget(int type) {
        switch (type) {
            case TYPE_COMMENT_DEFAULT:
                return "type=comment_event";
            case TYPE_MATCH_TIME_TABLE:
                return "type=timetable_action_event";
            case TYPE_TIME_TABLE_COMMENT:
                return "timetable_action_comment_event";
            case TYPE_LINEUP_COMPLETE:
                return "type=lineup_complete_event";
            case TYPE_GAME_END:
                return "type=event-end";
            case TYPE_CARD:
                return "type=card_event";
            case TYPE_GOAL:
                return "type=goal_event";
            case TYPE_SUBSTITUTION:
                return "type=substitution_event";
            case TYPE_GOAL_COMMENT:
                return "type=goal_comment_event";
            case TYPE_CARD_COMMENT:
                return "type=card_comment_event";
            case TYPE_SUBSTITUTION_COMMENT:
                return "type=substitution_comment_event";
            case TYPE_GOAL_HERTHA:
                return "type=goal_event_home";
            case TYPE_SUBSTITUTION_HERTHA:
                return "type=substitution_event_home";
            case TYPE_CARD_HERTHA:
                return "type=card_event_home";
            case TYPE_GOAL_COMMENT_HERTHA:
                return "type=goal_comment_event_home";
            case TYPE_CARD_COMMENT_HERTHA:
                return "type=card_comment_event_home";
            case TYPE_SUBSTITUTION_COMMENT_HERTHA:
                return "type=substitution_comment_event_home";
            default:
                return "";
        }
    }

    /**
     * Target for the single retry after the first request fails. It is the same as getAdTarget
     * except that club variants fall back to the target without the "_home" suffix; for example,
     * TYPE_CARD_HERTHA becomes "type=card_event".
     */
    private String getReserveAdTarget(int type) {
        switch (type) {
            case TYPE_MATCH_TIME_TABLE:
                return "type=timetable_action_event";
            case TYPE_LINEUP_COMPLETE:
                return "type=lineup_complete_event";
            case TYPE_TIME_TABLE_COMMENT:
                return "timetable_action_comment_event";
            case TYPE_GAME_END:
                return "type=event-end";
            case TYPE_CARD:
            case TYPE_CARD_HERTHA:
                return "type=card_event";
            case TYPE_GOAL:
            case TYPE_GOAL_HERTHA:
                return "type=goal_event";
            case TYPE_SUBSTITUTION:
            case TYPE_SUBSTITUTION_HERTHA:
                return "type=substitution_event";
            case TYPE_GOAL_COMMENT:
            case TYPE_GOAL_COMMENT_HERTHA:
                return "type=goal_comment_event";
            case TYPE_CARD_COMMENT:
            case TYPE_CARD_COMMENT_HERTHA:
                return "type=card_comment_event";
            case TYPE_SUBSTITUTION_COMMENT:
            case TYPE_SUBSTITUTION_COMMENT_HERTHA:
                return "type=substitution_comment_event";
            case TYPE_COMMENT_DEFAULT:
                return "type=comment_event";
            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, int position) {
        final BaseHolder holder = (BaseHolder) rvHolder;
        final int type = getItemViewType(position);

        if (type == TYPE_TWEET) {
            final MatchDayItem data = (MatchDayItem) this.data.get(position);
            fillTweet((SocialFeedHolder) holder, data);
            return;
        }
        final MatchEvent event = (MatchEvent) this.data.get(position);
        final Context context = holder.itemView.getContext();

        // Rows with 0 or fewer elapsed minutes hide the minute with INVISIBLE, which keeps its
        // space in the layout. With 45 elapsed and 2 injury minutes, both numbers go as strings
        // into R.string.additional_time; without injury time the text is "45'".
        if (event.event_elapsed > 0) {
            if (event.ttable_injury_elapsed > 0) {
                holder.minutes.setText(holder.itemView.getContext().getString(R.string.additional_time, event.event_elapsed + "", event.ttable_injury_elapsed + ""));
            } else {
                holder.minutes.setText(String.format(Locale.GERMAN, "%s'", event.event_elapsed));
            }
            holder.minutes.setVisibility(View.VISIBLE);
        } else {
            holder.minutes.setVisibility(View.INVISIBLE);
        }
        // getPageId returns an empty string for a match that is neither Bundesliga nor Pokal;
        // parsing it throws, and the page id becomes 0.
        long pageId;
        try {
            pageId = Long.parseLong(getPageId(context));
        } catch (Exception ex) {
            pageId = 0;
        }
        // Combines the site id from resources, the page id, the format for this type and the
        // first-choice target.
        final SASAdPlacement adPlacement = new SASAdPlacement(context.getResources().getInteger(R.integer.ad_site_id), pageId, getAdFormat(type), getAdTarget(type));
        // Each bind installs a new listener on the possibly recycled banner, replacing the
        // previous row's listener. needReserve belongs to this bind, so a row retries at most
        // once.
        holder.mBanner.setBannerListener(new DefaultBannerListener() {
            boolean needReserve = true;

            @Override
            public void onBannerAdLoaded(SASAdInfo adInfo) {
                // A load without an aspect ratio leaves the visibility and height unchanged and
                // keeps needReserve true. Otherwise the height follows the measured width, e.g.
                // 1080 px / 6.4 = 168.75, which rounds to 169.
                final Double aspectRatio = adInfo.getAspectRatio();
                if (aspectRatio != null) {
                    needReserve = false;
                    holder.mBanner.setVisibility(View.VISIBLE);
                    final ViewGroup.LayoutParams params = holder.mBanner.getLayoutParams();
                    params.height = (int) Math.round(holder.mBanner.getMeasuredWidth() / aspectRatio.doubleValue());
                    holder.mBanner.setLayoutParams(params);
                }
            }

            @Override
            public void onBannerAdFailedToLoad(SASException e) {
                // Rebuilds the page id the same way as the first request, with 0 when parsing
                // fails.
                long pageId;
                try {
                    pageId = Long.parseLong(getPageId(context));
                } catch (Exception ex) {
                    pageId = 0;
                }
                // The flag is cleared once the reserve request is sent, so a failure of the
                // reserve request does not start another one.
                if (needReserve) {
                    final SASAdPlacement adPlacement = new SASAdPlacement(context.getResources().getInteger(R.integer.ad_site_id), pageId, getAdFormat(type), getReserveAdTarget(type));
                    holder.mBanner.loadAd(adPlacement);
                    needReserve = false;
                }
            }
        });
        // The listener is set before the request so callbacks for this load reach it.
        holder.mBanner.loadAd(adPlacement);

        holder.eventIcon.setImageResource(AppHelper.getEventIcon(event));

        // These casts rely on onCreateViewHolder having built a GoalHolder or CardHolder for the
        // same type.
        switch (type) {
            case TYPE_GOAL_COMMENT:
            case TYPE_GOAL:
            case TYPE_GOAL_HERTHA:
            case TYPE_GOAL_COMMENT_HERTHA:
                fillGoalHolder((GoalHolder) holder, event);
                break;
            case TYPE_CARD:
            case TYPE_CARD_COMMENT:
            case TYPE_CARD_HERTHA:
            case TYPE_CARD_COMMENT_HERTHA:
                fillCardItem((CardHolder) holder, event);
                break;
            default:
                // The null check covers layouts where findViewById found no R.id.text view.
                if (holder.text != null)
                    holder.text.setText(event.event_comment);
                break;
        }
        // Shares the event comment as the title together with the store link. The context must
        // unwrap to a FragmentActivity for the dialog's fragment manager.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShareData shareData = new ShareData.Builder()
                        .setTitle(event.event_comment)
                        .addLinkMarket(v.getContext().getString(R.string.share_for_market_link))
                        .build();
                final ShareDialogFragment dialog = ShareDialogFragment.newInstance(shareData);
                dialog.show(((FragmentActivity) AppHelper.getActivity(v.getContext())).getSupportFragmentManager(), "ShareDialogFragment");
            }
        });
    }

    /**
     * Bundesliga is checked before Pokal. Any other competition yields an empty string, which
     * callers turn into page id 0.
     */
    private String getPageId(Context context) {
        if (match.isBundesLiga(context)) {
            return context.getString(R.string.ad_page_id_bundesliga_live_ticker);
        } else if (match.isPokal(context)) {
            return context.getString(R.string.ad_page_id_pokal_live_ticker);
        }
        return "";
    }

    /**
     * The home logo is shown only when fk_club_id equals the home club id; any other id shows the
     * away logo. The player is looked up by recipientId.
     */
    private void fillCardItem(CardHolder holder, MatchEvent event) {
        final Context context = holder.itemView.getContext();
        holder.playerName.setText(event.event_comment);
        final TeamMatch team = (int) event.fk_club_id == match.homeTeam.clubId ? match.homeTeam : match.awayTeam;
        Glide.with(context).load(team.logoMedium).fitCenter().transform(new CropCircleTransformation()).into(holder.clubIcon);
        SquadModel model = getPlayerById(event.recipientId);
        if (model != null) {
            // getPlayerPosition returns an int, so setText(int) treats it as a string resource id.
            final int playerPosition = AppHelper.getPlayerPosition(model.getPosition());
            holder.playerPosition.setText(playerPosition);
            AppHelper.setPlayerImage(holder.playerIcon, model.getPotraitImage());
        } else {
            holder.playerPosition.setText("");
            // Clearing the Glide request before removing the drawable stops a pending load from an
            // earlier binding of this recycled holder from filling the icon later.
            Glide.with(context).clear(holder.playerIcon);
            holder.playerIcon.setImageDrawable(null);
        }
    }

    /**
     * The portrait is shown only when the scorer, found by goal_player_id, exists in players and
     * has a portrait image; otherwise the icon is cleared as in fillCardItem.
     */
    private void fillGoalHolder(GoalHolder holder, MatchEvent event) {
        final Context context = holder.itemView.getContext();
        final TeamMatch team = (int) event.fk_club_id == match.homeTeam.clubId ? match.homeTeam : match.awayTeam;
        Glide.with(context).load(team.logoMedium).fitCenter().transform(new CropCircleTransformation()).into(holder.clubIcon);
        SquadModel model = getPlayerById(event.goal_player_id);
        if ((model != null) && (model.getPotraitImage() != null)) {
            AppHelper.setPlayerImage(holder.playerIcon, model.getPotraitImage());
        } else {
            Glide.with(context).clear(holder.playerIcon);
            holder.playerIcon.setImageDrawable(null);
        }
        // Own-club goals get a gray background with white text and share icon, and other goals get
        // white with black. Both branches set the same views, so a recycled holder never keeps the
        // previous row's colors.
        if (AppHelper.getCurrentClubIdInt() == (int) event.fk_club_id) {
            holder.frame.setBackgroundResource(R.color.app_gray_goal);
            holder.shareButton.setImageResource(R.drawable.share_white);
            holder.goalBy.setText(event.event_comment);
            holder.goalBy.setTextColor(ContextCompat.getColor(context, R.color.app_white));
            holder.playerName.setTextColor(ContextCompat.getColor(context, R.color.app_white));
            holder.minutes.setTextColor(ContextCompat.getColor(context, R.color.app_white));
        } else {
            holder.shareButton.setImageResource(R.drawable.share);
            holder.frame.setBackgroundColor(ContextCompat.getColor(context, R.color.app_white));
            holder.goalBy.setText(event.event_comment);
            holder.goalBy.setTextColor(ContextCompat.getColor(context, R.color.app_black));
            holder.playerName.setTextColor(ContextCompat.getColor(context, R.color.app_black));
            holder.minutes.setTextColor(ContextCompat.getColor(context, R.color.app_black));
        }
    }

    /**
     * The post's item is cast to BaseSocialItem for name and text. Facebook and Instagram avatars
     * are requested at the avatar dimension in pixels for both sides, while Twitter avatars are
     * requested without a size. Any post that is not Facebook or Twitter is shown as Instagram.
     */
    private void fillTweet(final SocialFeedHolder holder, final MatchDayItem data) {
        final Context context = holder.itemView.getContext();
        final BaseSocialItem socialItem = (BaseSocialItem) data.item;
        holder.userName.setText(socialItem.getName());
        holder.accountName.setText(String.format(Locale.GERMAN, "@%s", data.userName));
        holder.body.setText(socialItem.getText());
        SocialUtils.addLinks(holder.body, SocialUtils.getTypeFeed(data));

        final String source;
        final int size = context.getResources().getDimensionPixelSize(R.dimen.w_h_iv_avatar_social_hub);
        if (data.isFacebook()) {
            holder.socialLogo.setImageResource(R.drawable.facebook);
            source = context.getString(R.string.facebook);
            Glide.with(context).load(data.getProfileImageUrl(size, size)).into(holder.userAvatar);
        } else if (data.isTwitter()) {
            holder.socialLogo.setImageResource(R.drawable.twitter);
            source = context.getString(R.string.twitter);
            Glide.with(context).load(data.getProfileImageUrl()).into(holder.userAvatar);
        } else {
            holder.socialLogo.setImageResource(R.drawable.instagram);
            source = context.getString(R.string.instagram);
            Glide.with(context).load(data.getProfileImageUrl(size, size)).into(holder.userAvatar);
        }

        // Produces "via <source> - <date>", with the date formatted by the app's video date
        // format.
        holder.time.setText(String.format(Locale.GERMAN, "%s %s - %s",
                context.getString(R.string.via), source, AppHelper.getAppVideoSimpleDateFormat().format(data.date)));
        // mActionClick reads this tag to know which post was tapped.
        holder.itemView.setTag(data);

        // Without an image URL the image is removed from the layout. Otherwise its percent aspect
        // ratio is set before loading, so the row takes its final height before the picture
        // arrives; the cast requires the image to sit in a PercentFrameLayout.
        if (TextUtils.isEmpty(data.imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            PercentFrameLayout.LayoutParams layoutParams = (PercentFrameLayout.LayoutParams) holder.image.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            info.aspectRatio = data.getImageAspectRatio();
            holder.image.setLayoutParams(layoutParams);

            Glide.with(context).load(data.imageUrl).centerCrop().dontAnimate().into(holder.image);
        }
    }

    /**
     * Linear search that returns the first model with a matching id, or null when none matches or
     * players is still empty.
     */
    private SquadModel getPlayerById(long id) {
        for (SquadModel model : players) {
            if (model.getId() == id)
                return model;
        }
        return null;
    }

    /**
     * A null list reports zero rows.
     */
    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Ad format id for each family of types. Club and non-club variants, and comment and plain
     * variants, share an id; TYPE_GENERAL and TYPE_TWEET get 0.
     */
    private int getAdFormat(int type) {
        switch (type) {
            case TYPE_MATCH_TIME_TABLE:
            case TYPE_TIME_TABLE_COMMENT:
                return 54093;
            case TYPE_LINEUP_COMPLETE:
                return 54097;
            case TYPE_GAME_END:
                return 53976;
            case TYPE_COMMENT_DEFAULT:
                return 54466;
            case TYPE_GOAL:
            case TYPE_GOAL_HERTHA:
            case TYPE_GOAL_COMMENT:
            case TYPE_GOAL_COMMENT_HERTHA:
                return 53310;
            case TYPE_CARD:
            case TYPE_CARD_COMMENT:
            case TYPE_CARD_HERTHA:
            case TYPE_CARD_COMMENT_HERTHA:
                return 53973;
            case TYPE_SUBSTITUTION:
            case TYPE_SUBSTITUTION_HERTHA:
            case TYPE_SUBSTITUTION_COMMENT_HERTHA:
            case TYPE_SUBSTITUTION_COMMENT:
                return 53963;
            default:
                return 0;
        }
    }

    /**
     * Must stay in step with onCreateViewHolder: goal types get the goal layout with a GoalHolder,
     * card types get the card layout with a CardHolder, and all others get the base inner layout.
     */
    private int getInsideLayoutResId(int type) {
        switch (type) {
            case TYPE_CARD:
            case TYPE_CARD_COMMENT:
            case TYPE_CARD_HERTHA:
            case TYPE_CARD_COMMENT_HERTHA:
                return R.layout.item_inside_card;
            case TYPE_GOAL:
            case TYPE_GOAL_HERTHA:
            case TYPE_GOAL_COMMENT:
            case TYPE_GOAL_COMMENT_HERTHA:
                return R.layout.item_inside_goal;
            default:
                return R.layout.item_inside_base;
        }
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    /**
     * Adds the scorer, club and player views of the goal inner layout to the common base views.
     */
    class GoalHolder extends BaseHolder {

        private TextView playerName;
        private TextView goalBy;
        private ImageView clubIcon;
        private ImageView playerIcon;

        public GoalHolder(View itemView) {
            super(itemView);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            goalBy = (TextView) itemView.findViewById(R.id.goal_by);
            clubIcon = (ImageView) itemView.findViewById(R.id.club_icon);
            playerIcon = (ImageView) itemView.findViewById(R.id.player_icon);
        }
    }

    /**
     * Adds the player, club and position views of the card inner layout to the common base views.
     */
    class CardHolder extends BaseHolder {

        private TextView playerName;
        private ImageView clubIcon;
        private ImageView playerIcon;
        private TextView playerPosition;

        public CardHolder(View itemView) {
            super(itemView);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            clubIcon = (ImageView) itemView.findViewById(R.id.club_icon);
            playerIcon = (ImageView) itemView.findViewById(R.id.player_icon);
            playerPosition = (TextView) itemView.findViewById(R.id.player_position);
        }
    }

    /**
     * Binds the social feed layout; the shared click listener is attached once here, and fillTweet
     * changes only the row tag.
     */
    class SocialFeedHolder extends BaseHolder {

        public final TextView time;
        public final TextView userName;
        public final TextView accountName;
        public final TextView body;
        public final ImageView socialLogo;
        public final ImageView userAvatar;
        public final ImageView image;

        public SocialFeedHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            time = (TextView) itemView.findViewById(R.id.time);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            accountName = (TextView) itemView.findViewById(R.id.account_name);
            body = (TextView) itemView.findViewById(R.id.body);
            socialLogo = (ImageView) itemView.findViewById(R.id.social_logo);
            userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Views common to every row, looked up in whatever layout the holder receives; findViewById
     * returns null for ids that layout lacks.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        public final TextView minutes;
        public final ImageView eventIcon;
        public final ImageView shareButton;
        public final TextView text;
        public final View frame;
        public final SASBannerView mBanner;

        public BaseHolder(View itemView) {
            super(itemView);
            minutes = (TextView) itemView.findViewById(R.id.event_minute);
            eventIcon = (ImageView) itemView.findViewById(R.id.event_icon);
            shareButton = (ImageView) itemView.findViewById(R.id.action_share);
            text = (TextView) itemView.findViewById(R.id.text);
            frame = itemView.findViewById(R.id.frame);
            mBanner = (SASBannerView) itemView.findViewById(R.id.item_banner);
        }
    }
}
