/*
 * Static helpers shared across the app. Most of the club checks read string resources through a
 * Context kept by setContext. That call must come first, because getCurrentClubId, every is-club
 * check, isDev and filterEvents dereference the stored context. The other helpers take what they
 * need as parameters: image decoding, date keys and ages, league place tags, logo loading, German
 * date formats, match event filtering, HTML assembly and a test notification.
 */
package com.galvimex.andsportfive.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.TeamMatch;
import com.galvimex.andsportfive.bo.news.NewsImage;
import com.galvimex.sportfive.model.matches.TeamModel;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.galvimex.sportfive.model.web.WebComponent;
import com.galvimex.sportfive.model.web.WebPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper {

    /**
     * Set once by setContext and read by every club comparison; it is null until then.
     */
    private static Context sContext;

    public static final String URL_EVENTS = "https://responses.example/api/matches/1/match_events.json";
    public static final String URL_ACTIVITIES = "https://responses.example/api/clubs/1/matches/2/matchday/activities.json";

    public static final Locale NL_LOCALE = new Locale("nl");

    public static final String CONFIG_ASSETS_NAME = "current_seasons.json";

    /**
     * Thirty seconds in milliseconds: 1000 * 30 = 30000.
     */
    public static final long REFRESH_TIME = 1000 * 30;
    public static final int LIMIT = 25;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static String getCurrentClubId() {
        return sContext.getString(R.string.club_id);
    }

    public static int getCurrentClubIdInt() {
        // Throws NumberFormatException if the club_id resource is not a plain integer.
        return Integer.parseInt(getCurrentClubId());
    }

    public static boolean isArminia() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_arminia));
    }

    public static boolean isEntracht() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_braunschweig));
    }

    public static boolean isBmg() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_borussia_monchengladbach));
    }

    public static boolean isKsc() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_karlsruher));
    }

    public static boolean isFck() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_kaiserslautern));
    }

    /**
     * True whenever the current club matches either of the two ids compared by isArminia and
     * isFck.
     */
    public static boolean doNotShowRbLeipzigIcon() {
        return isArminia() || isFck();
    }

    public static boolean isHertha() {
        return TextUtils.equals(getCurrentClubId(),
                sContext.getString(R.string.club_id_hertha));
    }

    public static boolean isDev() {
        // Matches "_dev" anywhere in the package name, not only as a suffix.
        return sContext.getPackageName().contains("_dev");
    }

    public static String getUuid(Context context){
        try {
            // The advertising id client blocks, so on the main thread it throws and the catch
            // returns null; it also returns null when the id service is unavailable.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.getId();
        } catch (Exception exc) {
            Log.d("ttt", "id error", exc);
            return null;
        }
    }


    static public Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Second pass: this flag must be cleared again, or the second decode would also return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request. For a
     * 2000x1500 image and a 300x300 request, the halves are 1000x750: 1 becomes 2, 2 becomes 4,
     * and 1000/4 = 250 stops the loop. The result is 4, giving 500x375, which is never smaller
     * than requested.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int getDataKey(int year, int month, int day) {
        // Packs the parts as year*10000 + month*100 + day. Month 11 and day 5 add 1105, so later
        // dates give larger keys as long as month and day stay below 100.
        return year * 100 * 100 + month * 100 + day;
    }

    public static int getDataKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January adds 0 to the key and December adds 1100.
        return getDataKey(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static Date toMidnightDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracts the wall-clock time already elapsed that day in the default time zone. At
        // 14:30:15.250 it removes 50,400,000 + 1,800,000 + 15,000 + 250 = 52,215,250 ms.
        long millis = calendar.get(Calendar.MILLISECOND);
        long secondsInMillis = calendar.get(Calendar.SECOND) * 1000;
        long minutesInMillis = calendar.get(Calendar.MINUTE) * 60 * 1000;
        // The largest value, 23 * 3600 * 1000 = 82,800,000, still fits in an int before it is
        // widened to long.
        long hoursInMillis = calendar.get(Calendar.HOUR_OF_DAY) * 3600 * 1000;
        return new Date(date.getTime() - hoursInMillis - minutesInMillis - secondsInMillis - millis);
    }

    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrappers until an Activity is found. An Application context ends
        // the chain at a non-wrapper base, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getPlayerAges(SquadModel squadModel) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar birthDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {
            // If parsing fails, birthDate keeps the current time and the computed age is 0.
            birthDate.setTime(sdf.parse(squadModel.getBirthdate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getYearsBetween(birthDate, now);
    }

    /** Full years from one day to another: one less while the later year has not yet reached the earlier day. */
    public static int getYearsBetween(Calendar from, Calendar to) {
        int diff = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);

        // The same month and a later day also count as not yet reached. From month 5 day 20 to
        // month 5 day 10 thirty years later, diff drops from 30 to 29.
        if (from.get(Calendar.MONTH) > to.get(Calendar.MONTH)
                || (from.get(Calendar.MONTH) == to.get(Calendar.MONTH)
                && from.get(Calendar.DATE) > to.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Returns a tag from 0 to 6 chosen by the competition type id and the match's league; it
     * returns 0 for a null match or when no condition holds. For example, type 15 with a Liga2
     * match gives 3, and type 20 with a Bundesliga match gives 4.
     */
    public static int getPlaceColor(Context context, Match match, int competitionTypeId) {
        int placeTag = 0;
        if (match != null) {
            switch (competitionTypeId) {
                case 2:
                    // Inside a case the checks run in order, so a match that passes the first test
                    // never reaches the Liga1 branch.
                    if (match.isChamiponsLeague(context) || match.isLiga2(context)
                            || match.isLiga3(context)) {
                        placeTag = 2;
                    } else if (match.isLiga1(context)) {
                        placeTag = 1;
                    }
                    break;
                case 3:
                    if (match.isLiga1(context)) {
                        placeTag = 5;
                    }
                    break;
                case 4:
                case 5:
                    if (match.isLiga1(context)) {
                        placeTag = 6;
                    }
                    break;
                case 15:
                    if (match.isLiga1(context) || match.isLiga2(context)) {
                        placeTag = 3;
                    }
                    break;
                case 16:
                    if (match.isLiga1(context) || match.isLiga2(context)
                            || match.isLiga3(context)) {
                        placeTag = 4;
                    }
                    break;
                default:
                    // Ids below 2, including 0 and negatives, give 1 whatever the league; ids 6 to
                    // 14 fall through to 0.
                    if (competitionTypeId < 2) {
                        placeTag = 1;
                    } else if (competitionTypeId > 16 && match.isBundesLiga(context)) {
                        placeTag = 4;
                    }
                    break;
            }
        }
        return placeTag;
    }

    public static void loadLogo(ImageView imageView, TeamModel teamModel) {
        // Uses the club emblem's medium image URL and the default loading path.
        loadLogo(imageView, teamModel.getClub().getEmblem().getMediumImage(), false);
    }

    public static void loadLogo(@NonNull ImageView imageView, @NonNull TeamMatch teamMatch) {
        loadLogo(imageView, teamMatch.logoMedium, false);
    }

    public static void loadLogo(@NonNull ImageView imageView, @NonNull String url) {
        loadLogo(imageView, url, false);
    }

    public static void loadLogo(@NonNull ImageView imageView, @NonNull String url, boolean centerCrop) {
        // Glide loads asynchronously with the view's own context and scales the result with
        // fitCenter.
        RequestBuilder<Drawable> image = Glide.with(imageView.getContext()).load(url);
        image.fitCenter().into(imageView);
    }

    public static SimpleDateFormat getAppVideoSimpleDateFormat() {
        // Each call returns a new instance, because SimpleDateFormat is not thread-safe; the
        // pattern has a leading space, German full month names and the literal UHR.
        return new SimpleDateFormat(" dd.MMMM yyyy - HH:mm 'UHR'", Locale.GERMAN);
    }

    public static SimpleDateFormat getSimpleDateFormatDay() {
        return new SimpleDateFormat(" dd.MMMM yyyy ", Locale.GERMAN);
    }

    public static SimpleDateFormat getVideoFormatDay() {
        // cccc is the stand-alone full weekday name, written in German here.
        return new SimpleDateFormat("cccc, dd.MM.yyyy - HH:mm", Locale.GERMAN);
    }

    private static boolean checkEventByConfig(Context context,
                                              Configuration configuration,
                                              Match match,
                                              MatchEvent event,
                                              int clubId) {
        // A commenting club id of 0 or below means no club restriction, so only events from a
        // different positive club id are dropped.
        if (event.commentingClubId > 0 && event.commentingClubId != clubId) {
            return false;
        }
        if (event.event_type == null) {
            return false;
        }
        // Each plain and comment event type pair is controlled by one flag, so exactly one of the
        // two passes. With isGoalComments true, goal_comment_event is kept and goal_event is
        // dropped. Unknown types are always kept.
        switch (event.event_type) {
            case "goal_comment_event":
                return configuration.isGoalComments;
            case "goal_event":
                return !configuration.isGoalComments;
            case "card_comment_event":
                return configuration.isCardComments;
            case "card_event":
                return !configuration.isCardComments;
            case "timetable_action_comment_event":
                return configuration.isTimetableComments;
            case "substitution_event":
                return !configuration.isSubstitutionComments;
            case "timetable_action_event":
                return !configuration.isTimetableComments;
            case "substitution_comment_event":
                return configuration.isSubstitutionComments;
            default:
                return true;
        }
    }

    /**
     * Builds a new list in the original order; null input gives an empty list. The club id is read
     * once before the loop.
     */
    public static List<MatchEvent> filterEvents(Context context, Configuration configuration, Match match, List<MatchEvent> events) {
        List<MatchEvent> eventList = new ArrayList<>();
        int clubId = getCurrentClubIdInt();
        if (events != null) {
            for (MatchEvent matchEvent : events) {
                if (checkEventByConfig(context, configuration, match, matchEvent, clubId)) {
                    eventList.add(matchEvent);
                }
            }
        }
        return eventList;
    }

    /**
     * Heading and text components add their html unchanged, a gallery adds one image tag per
     * image, and other component types are skipped. A null page gives "".
     */
    public static String combineHtmlPage(WebPage webPage) {
        StringBuilder sb = new StringBuilder();
        if (webPage != null) {
            for (WebComponent component : webPage.getComponents()) {
                if (TextUtils.equals(component.getType(), "heading")
                        || TextUtils.equals(component.getType(), "text")) {
                    sb.append(component.getHtml());
                } else if (TextUtils.equals(component.getType(), "gallery")) {
                    for (NewsImage newsImage : component.getImages()) {
                        sb.append(getImageTag(newsImage.getUrl()));
                    }
                }
            }
        }
        return sb.toString();
    }

    private static String getImageTag(String url) {
        // A width of 100% with auto height scales each image to the container width and keeps its
        // aspect ratio.
        return "<img style=\"width:100%; height: auto\" src=\"" + url + "\">";
    }

    public static void showTestNotification(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;

        String channelId = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; the package name serves as the channel id, and
            // creating an existing channel again does not duplicate it.
            manager.createNotificationChannel(new NotificationChannel(
                    channelId,
                    "Test channel",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        mBuilder = new NotificationCompat.Builder(context, channelId);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                Long.valueOf(System.currentTimeMillis() % 1000000).intValue(),
                intent,
                PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentTitle("Test title");
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_tournament_bundesliga);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.com_facebook_blue));
        mBuilder.setContentText("Test content text");
        mBuilder.setContentIntent(pendingIntent);

        // The fixed notification id means each call replaces the previous test notification
        // instead of stacking a new one.
        manager.notify(202213, mBuilder.build());
    }

}
