/*
 * Gathers static helpers for the app's screens: match-day titles built from a Match and its
 * division, player positions and match events mapped to resources, live events filtered against
 * the comment switches in Configuration, and logos and player photos loaded with Glide. Web links
 * go through openCustomTab. It uses isCustomTabsSupported to check whether an installed browser
 * offers a Custom Tabs service, then launches a tab built by getWebIntent, and falls back to
 * WebUpActivity otherwise. filterEvents passes each event to checkEventByConfig with a club id it
 * reads once. combineHtmlPage joins a WebPage's components into one HTML string, using getImageTag
 * for gallery images. The class holds no mutable state.
 */
package com.galvimex.andfck.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.WebUpActivity;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.bo.news.NewsImage;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.GlideUtils;
import com.galvimex.andsportfive.youtube.YoutubePlayerActivity;
import com.galvimex.sportfive.model.web.WebComponent;
import com.galvimex.sportfive.model.web.WebPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shares the simple name of the class it extends; getCurrentClubIdInt, called without a qualifier
 * in filterEvents, is inherited from that superclass.
 */
public class AppHelper extends com.galvimex.andsportfive.util.AppHelper {
    public static final String URL_GAME_TIPS = "http://www.app-helper.com/betting_game/?appid=YOUR_APP_ID";

    public static final String URL_CLUB_MEMBERSHIP = "http://club.example/de/verein/der-club/mitgliedschaft/vorteile-mitgliedsbeitraege.html";
    public static final String URL_CLUB_PORTRAIT = "http://club.example/de/verein/der-club/portrait.html";
    public static final String URL_CLUB_MUSEUM = "http://club.example/de/verein/museum/news-museum.html";
    public static final String URL_CLUB_STADIUM = "https://club.example/club/stadion/";
    public static final String URL_CLUB_GASTRONOMY = "http://gastronomie.club.example/";
    public static final String URL_CLUB_YOUTH = "https://club.example/fussball/nachwuchsleistungszentrum/";

    public static final String URL_CLUB_DEVIL_GANG = "http://club.example/de/verein/fans/teufelsbande.html";
    public static final String URL_MERCH = "https://shop.club.example/default.aspx";
    public static final String URL_TICKETS = "http://shops.ticketmasterpartners.com/club/";
    public static final String URL_FCK_TV = "http://tv.club.example";
    public static final String URL_NEWS_LETTER = "http://club.example/de/verein/newsletter.html";
    public static final String URL_FEEDBACK = "http://club.example/de/verein/der-club/kontakt.html";
    public static final String URL_SHOP = "http://aktion.club.example/";
    public static final String URL_CASHLESS_PAYMENTS = "http://tap-it.justpay.de/";


    public static final String HANDLE_MEMBERSHIP = "Mitgliedschaft_mobile";
    public static final String HANDLE_PORTRAIT = "Portrait_mobile";
    public static final String HANDLE_MUSEUM = "Museum_mobile";
    public static final String HANDLE_DEVIL_GANG = "Teufelsbande_mobile";
    public static final String HANDLE_CONTACT = "Kontakt_mobile";
    public static final String HANDLE_CREDITS = "Impressum_mobile";
    public static final String HANDLE_CONFIDENTIAL = "Datenschutz_mobile";
    public static final String HANDLE_FEEDBACK = "Feedback_mobile";

    /**
     * 30 * 1000 evaluates to 30000, which is thirty seconds when read as milliseconds.
     */
    public static final int REFRESH_TIME = 30 * 1000;
    /**
     * Position keys are matched exactly, case included, by getPlayerPosition; MISSING is instead
     * searched for as a substring of image URLs in setPlayerImage.
     */
    public static final String TOR = "goalie";
    public static final String FORWARD = "forward";
    public static final String DEFENDER = "defenseman";
    public static final String MIDFIELDER = "mid-fielder";
    public static final String MISSING = "missing";

    /**
     * Unlike loadLogo(ImageView, TeamMatch), this does not check team for null, so a null team
     * throws here.
     */
    public static void loadClubLogo(ImageView view, TeamMatch team) {
        Glide.with(view.getContext()).load(team.logoMedium).fitCenter().into(view);
    }

    /**
     * The competition checks run in this order, so a match that counts as both cup and league
     * takes the cup branch. The round id is turned into text once and inserted into the format
     * string: a league match in round 12 yields match_day_name_bundesliga formatted with "12". Cup
     * matches prefer a non-empty division name. match.division must be non-null in the cup and
     * Europa League branches.
     */
    public static String getMatchDayName(final Context context, final Match match) {
        final String str = match.match_round_id + "";

        if (match.isPokal(context)) {
            final String divisionName = match.division.name;
            if (!TextUtils.isEmpty(divisionName)) {
                return divisionName;
            } else {
                return context.getString(R.string.match_day_name_pokal, str);
            }
        } else if (match.isBundesLiga(context)) {
            return context.getString(R.string.match_day_name_bundesliga, str);
        } else if (match.isEuropaLeague(context)) {
            // The division id picks the round: 1 gives the numbered match day, and 2 to 6 step
            // through round of 32, round of 16, quarterfinal, semifinal and final, so id 4 returns
            // match_round_quaterfinal. Any other id falls back to roundName.
            final int divisionId = match.division.id;
            if (divisionId == 1) {
                return context.getString(R.string.match_day_name_bundesliga, str);
            } else if (divisionId == 2) {
                return context.getString(R.string.match_round_32);
            } else if (divisionId == 3) {
                return context.getString(R.string.match_round_16);
            } else if (divisionId == 4) {
                return context.getString(R.string.match_round_quaterfinal);
            } else if (divisionId == 5) {
                return context.getString(R.string.match_round_semifinal);
            } else if (divisionId == 6) {
                return context.getString(R.string.match_round_final);
            } else {
                return match.roundName;
            }
        }

        // Any other competition gets an empty string rather than null.
        return "";
    }

    /**
     * Returns a string resource id, not text: null or an unknown key such as "keeper" gives
     * R.string.empty_string, while "goalie" gives position_goalkeeper.
     */
    public static int getPlayerPosition(String position) {
        int playerPosition = R.string.empty_string;
        if (position != null) {
            switch (position) {
                case MIDFIELDER:
                    playerPosition = R.string.position_midfielder;
                    break;
                case TOR:
                    playerPosition = R.string.position_goalkeeper;
                    break;
                case FORWARD:
                    playerPosition = R.string.position_forward;
                    break;
                case DEFENDER:
                    playerPosition = R.string.position_defender;
                    break;
            }
        }
        return playerPosition;
    }

    /**
     * A null layout is ignored; otherwise the accent colour and the listener replace whatever was
     * set before.
     */
    public static void initSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            swipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat keeps mutable state and is
     * not thread-safe. The pattern prints the German weekday name, day.month.year, then
     * hours:minutes and the quoted literal word.
     */
    public static SimpleDateFormat getAppSimpleDateFormat() {
        return new SimpleDateFormat("EEEE, dd.MM.yyyy - HH:mm 'Uhr'", Locale.GERMAN);
    }

    /**
     * The same date part without the time; the pattern ends with a space, and that space appears
     * in the output.
     */
    public static SimpleDateFormat getAppSimpleDateFormatDay() {
        return new SimpleDateFormat("EEEE, dd.MM.yyyy ", Locale.GERMAN);
    }

    public static SimpleDateFormat getAppVideoSimpleDateFormat() {
        return new SimpleDateFormat("EEEE, dd.MM.yyyy - HH:mm 'Uhr'", Locale.GERMAN);
    }

    /**
     * Both short overloads pass true for isMail; the two-argument one also passes theme 0.
     */
    public static void openCustomTab(final Activity activity, final String url, final int themeId) {
        openCustomTab(activity, url, true, themeId);
    }

    public static void openCustomTab(final Activity activity, final String url) {
        openCustomTab(activity, url, true, 0);
    }

    /**
     * isMail and themeId only reach WebUpActivity, and the Custom Tab does not receive them. Any
     * Throwable from building or launching the tab leads to the same WebUpActivity launch used
     * when Custom Tabs are unsupported.
     */
    public static void openCustomTab(final Activity activity, final String url, boolean isMail, int themeId) {
        if (isCustomTabsSupported(activity, url)) {
            try {
                final CustomTabsIntent customTabsIntent = getWebIntent(activity);
                customTabsIntent.launchUrl(activity, Uri.parse(url));
            } catch (Throwable throwable) {
                activity.startActivity(WebUpActivity.getLaunchIntent(activity, url, isMail, themeId));
            }
        } else {
            activity.startActivity(WebUpActivity.getLaunchIntent(activity, url, isMail, themeId));
        }
    }

    /**
     * Nothing is tracked or started when the URL is empty or no id can be taken from it. The view
     * event is logged with the full URL before the player starts.
     */
    public static void playYoutubeUrl(final Activity activity, final String url) {
        if (!TextUtils.isEmpty(url)) {
            final String youtubeId = getYoutubeId(url);
            if (!TextUtils.isEmpty(youtubeId)) {
                FirebaseAnalyticsUtils.INSTANCE.trackEvent(AnalyticsTags.CATEGORY_CONTENT_INTERACTION, AnalyticsTags.ACTION_VIEW, url);
                activity.startActivity(YoutubePlayerActivity.getLaunchIntent(activity, youtubeId));
            }
        }
    }

    /**
     * The v query parameter wins over the path: a URL with ?v=abc123 yields "abc123", and one with
     * path /embed/abc123 and no v also yields "abc123". Without v, the last path segment is
     * returned, and any exception while parsing gives null.
     */
    public static String getYoutubeId(String url) {
        try {
            final Uri uri = Uri.parse(url != null ? url.trim() : url);
            final String staticId = uri.getQueryParameter("v");
            if (!TextUtils.isEmpty(staticId)) {
                return staticId;
            }
            return uri.getLastPathSegment();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the toolbar colour is set, taken from colorPrimary.
     */
    private static CustomTabsIntent getWebIntent(final Activity activity) {
        return new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .build();
    }

    /**
     * Only DFB_POKAL has its own icon; every other type falls to the league icon through default.
     * A null type throws NullPointerException at the switch.
     */
    public static int getTournamentLogoResId(ClubTournament.Type type) {
        switch (type) {
            case DFB_POKAL:
                return R.drawable.ic_pokal;
            default:
                return R.drawable.ic_bundesliga;
        }
    }

    /**
     * A null team is skipped, which leaves the view's current image in place.
     */
    public static void loadLogo(ImageView view, TeamMatch team) {
        if (team != null)
            loadLogo(view, team.logoMedium, false);
    }

    public static void loadLogo(ImageView view, String logoUrl) {
        loadLogo(view, logoUrl, false);
    }

    /**
     * Glide scopes the load to the view's context and fits the image inside the view's bounds.
     */
    public static void loadLogo(ImageView view, String logoUrl, boolean watermark) {
        Glide.with(view.getContext())
                .load(logoUrl)
                .fitCenter()
                .into(view);
    }

    /**
     * Inflated with no parent, so the root's layout attributes are not applied at inflation time;
     * the title TextView carries the selected state passed in here.
     */
    private static View getTabView(Context context, boolean isSelected, CharSequence tabTitle) {
        final View tabView = LayoutInflater.from(context).inflate(R.layout.view_tab_layout, null);
        final TextView textView = (TextView) tabView.findViewById(R.id.tv_title);
        textView.setSelected(isSelected);
        textView.setText(tabTitle);
        return tabView;
    }

    /**
     * Only tabs present at the time of the call are converted. Each one gets a fresh, unselected
     * custom view showing its own text, and null tabs are skipped.
     */
    public static void setCustomTabs(Context context, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                final View tabView = getTabView(context, false, tabAt.getText());
                tabAt.setCustomView(tabView);
            }
        }
    }

    /**
     * The checks run in this order and the first match wins: goals, then substitutions, then
     * cards, then timetable events; anything else keeps the generic icon. Red and yellow-red cards
     * both map to ic_red_card, and other cards map to the yellow one.
     */
    public static int getEventIcon(MatchEvent item) {
        int icon = R.drawable.event_generic;
        if (item.isGoal() || item.isGoalComment()) {
            icon = R.drawable.ic_goal;
        } else if (item.isSubstitution() || item.isSubstitutionComment()) {
            icon = R.drawable.ic_substitution;
        } else if (item.isCard() || item.isCardComment()) {
            if (item.isRedCard()) {
                icon = R.drawable.ic_red_card;
            } else if (item.isYellowRedCard()) {
                icon = R.drawable.ic_red_card;
            } else {
                icon = R.drawable.ic_yellow_card;
            }
        } else if (item.isTimeTableCommentEvent() || item.isTimeTableEvent()) {
            icon = R.drawable.ic_whistle;
        }
        return icon;
    }

    /**
     * Builds a new list in the original order and leaves eventList untouched; a null list gives an
     * empty result. The club id is read once for the whole list, not once per event.
     */
    public static List<MatchEvent> filterEvents(final Context context, final Configuration configuration, final Match match, final List<MatchEvent> eventList) {
        final List<MatchEvent> filterEvents = new ArrayList<>();
        final int clubId = getCurrentClubIdInt();
        if (eventList != null) {
            for (final MatchEvent eventObject : eventList) {
                if (checkEventByConfig(context, configuration, match, eventObject, clubId)) {
                    filterEvents.add(eventObject);
                }
            }
        }
        return filterEvents;
    }

    // Comment events are shown only when the matching comment setting is on, plain events only when it is off
    private static boolean checkEventByConfig(final Context context, final Configuration configuration, final Match match, final MatchEvent event, final int clubId) {
        // A comment tied to another club is dropped, while a commentingClubId of zero or below
        // passes this check. With club id 5, an event whose commentingClubId is 7 is dropped, and
        // one with 0 goes on to the type check.
        if (event.commentingClubId > 0) {
            if (event.commentingClubId != clubId) {
                return false;
            }
        }
        // Events without a type are dropped.
        if (event.event_type == null) {
            return false;
        }
        // Each plain and comment pair is exclusive: with isGoalComments true, goal_comment_event
        // passes and goal_event is dropped, and with it false the reverse holds.
        switch (event.event_type) {
            case "goal_comment_event":
                return configuration.isGoalComments;
            case "card_event":
                return !configuration.isCardComments;
            case "card_comment_event":
                return configuration.isCardComments;
            case "substitution_event":
                return !configuration.isSubstitutionComments;
            case "substitution_comment_event":
                return configuration.isSubstitutionComments;
            case "timetable_action_event":
                return !configuration.isTimetableComments;
            case "timetable_action_comment_event":
                return configuration.isTimetableComments;
            case "goal_event":
                return !configuration.isGoalComments;
            // Types not listed here pass regardless of configuration.
            default:
                return true;
        }
    }

    /**
     * Components are appended in their stored order. Heading and text components contribute their
     * HTML as is, a gallery contributes one img tag per image, and any other type adds nothing. A
     * null page yields an empty string, and TextUtils.equals tolerates a null type.
     */
    public static String combineHtmlPage(WebPage webPage) {
        final StringBuilder builder = new StringBuilder();
        if (webPage != null) {
            for (WebComponent component : webPage.getComponents()) {
                if (TextUtils.equals(component.getType(), "heading") || TextUtils.equals(component.getType(), "text")) {
                    builder.append(component.getHtml());
                } else if (TextUtils.equals(component.getType(), "gallery")) {
                    for (NewsImage image : component.getImages()) {
                        builder.append(getImageTag(image.getUrl()));
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * The image fills the container's width, and its height follows the image's aspect ratio.
     */
    private static String getImageTag(String url) {
        return "<img style=\"width:100%; height: auto\" src=\"" + url + "\">";
    }

    /**
     * A null URL, or one containing "missing" anywhere, shows the placeholder face without
     * loading. Otherwise the image loads circle-cropped, with the same placeholder.
     */
    public static void setPlayerImage(ImageView imageView, String imageUrl) {
        if (imageUrl != null && !imageUrl.contains(MISSING)) {
            GlideUtils.loadCircleCrop(imageView, imageUrl, R.drawable.player_list_face, true);
        } else {
            imageView.setImageResource(R.drawable.player_list_face);
        }
    }

    /**
     * The checks run in this order, and the first match decides: Champions League, Europa League,
     * friendlies, then cup and league. Europa League divisions 1 and 2 both give the numbered
     * match day, 3 to 6 give the knock-out rounds, and any other id gives tournament_name.
     */
    public static String getMatchDayNameForRadio(final Context context, final Match match) {
        if (match.isChamiponsLeague(context)) {
            return context.getString(R.string.competition_champions_league);
        } else if (match.isEuropaLeague(context)) {
            final int divisionId = match.division.id;
            final String str = match.match_round_id + "";
            if (divisionId == 1 || divisionId == 2) {
                return context.getString(R.string.match_day_name_bundesliga, str);
            } else if (divisionId == 3) {
                return context.getString(R.string.match_round_16);
            } else if (divisionId == 4) {
                return context.getString(R.string.match_round_quaterfinal);
            } else if (divisionId == 5) {
                return context.getString(R.string.match_round_semifinal);
            } else if (divisionId == 6) {
                return context.getString(R.string.match_round_final);
            } else {
                return match.tournament_name;
            }
        } else if (match.isFriendlyLeague(context)) {
            return context.getString(R.string.competition_friendly);
        }
        // Cup and league titles embed the tournament name and round: tournament "Cup" in round 3
        // gives "Cup - 3", which is then inserted into the format string. All other matches return
        // tournament_name alone.
        String title = match.tournament_name + " - " + match.match_round_id;
        if (match.isPokal(context)) {
            final String divisionName = match.division.name;
            if (!TextUtils.isEmpty(divisionName)) {
                return divisionName;
            } else {
                return context.getString(R.string.match_day_name_pokal, title);
            }
        } else if (match.isBundesLiga(context)) {
            return context.getString(R.string.match_day_name_bundesliga, title);
        }

        return match.tournament_name;
    }

    /**
     * id names a string resource that holds the font's asset path. A new Typeface is created from
     * the assets on every call.
     */
    public static void changeFont(Context context, int id, TextView textView) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(id));
        textView.setTypeface(typeface);
    }

    /**
     * Resolves every activity that can view the URL, then asks each one's package for a service
     * with the Custom Tabs action. The first hit returns true; no hit, or an empty list of
     * activities, returns false.
     */
    private static boolean isCustomTabsSupported(Context context, String url) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(mIntent, 0);

        boolean isCompatible = false;
        for (ResolveInfo info : activities) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                isCompatible = true;
                break;
            }
        }

        return isCompatible;
    }

}
