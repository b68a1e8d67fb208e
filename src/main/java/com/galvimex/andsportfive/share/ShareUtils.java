/*
 * Turns a ShareData into share payloads: plain Android intents for text or images, a text-only
 * intent for Twitter, and Facebook SDK ShareContent. The text is built the same way in every
 * intent: the title, then a blank line and the body when the body is not empty, then an optional
 * app store link from getUrlAppOnMarket. The intents carry no target component, so a caller such
 * as ShareDialogFragment sets the receiving activity itself.
 */
package com.galvimex.andsportfive.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareUtils {
  public final static String TEXT_TYPE = "text/plain";
  public final static String IMAGE_TYPE = "image/*";
  public final static String FACEBOOK = "com.facebook.katana";
  public final static String TWITTER = "com.twitter.android";
  public final static String VKONTAKTE = "com.vkontakte.android";
  public final static String BASE_PLAY_STORE = "https://play.google.com/store/apps";
  public final static String APP_MARKET_URL = "\n\n%s/details?id=%s";
  public final static String APP_MARKET_URL_WITH_TEXT = "\n\n%s\n%s/details?id=%s";

  /**
   * PHOTO gets the image intent, and every other type falls through to the text intent.
   */
  public static Intent getShareIntent(Context context, ShareData data) {
    Intent intent = null;
    final TypeSharing type = data.getTypeSharing();
    switch (type) {
      case PHOTO:
        intent = getImageShareIntent(context, data);
        break;
      default:
        intent = getSimpleShareIntent(context, data);
    }
    return intent;
  }

  private static Intent getSimpleShareIntent(Context context, ShareData data) {
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType(TEXT_TYPE);

    // For example, title "Goal" and body "2:1" give "Goal\n\n2:1", and an empty body gives just
    // "Goal".
    String shareText = TextUtils.isEmpty(data.getBody()) ? data.getTitle() : (data.getTitle() + "\n\n" + data.getBody());
    if (data.isAddLinkMarket()) {
      shareText += getUrlAppOnMarket(context, data);
    }

    shareIntent.putExtra(Intent.EXTRA_TITLE, data.getTitle());
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    return shareIntent;
  }

  private static Intent getImageShareIntent(Context context, ShareData data) {
    // The action is chosen further down from the URI count, and with no URIs none is set.
    Intent intent = new Intent();
    intent.setType(IMAGE_TYPE);

    String url = TextUtils.isEmpty(data.getBody()) ? data.getTitle() : (data.getTitle() + "\n\n" + data.getBody());
    if (data.isAddLinkMarket()) {
      url += getUrlAppOnMarket(context, data);
    }
    intent.putExtra(Intent.EXTRA_TITLE, data.getTitle());
    intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
    intent.putExtra(Intent.EXTRA_TEXT, url);

    final ArrayList<Uri> uris = data.getImageUris();
    if(uris != null && uris.size() > 0) {
      // One URI goes in as a single EXTRA_STREAM with ACTION_SEND, while two or more go as a list
      // with ACTION_SEND_MULTIPLE.
      if(uris.size() == 1) {
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
      } else {
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      }
    }
    return intent;
  }

  public static Intent getTwitterShareIntent(Context context, ShareData data) {
    final Intent twitterShareIntent = new Intent(Intent.ACTION_SEND);
    twitterShareIntent.setType(TEXT_TYPE);
    twitterShareIntent.putExtra(Intent.EXTRA_TITLE, data.getTitle());
    twitterShareIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());

    // Image URLs are added to the text itself, because this intent is text/plain and carries no
    // streams.
    String textPublication = TextUtils.isEmpty(data.getBody()) ? data.getTitle() : (data.getTitle() + "\n\n" + data.getBody());

    final StringBuilder sb = new StringBuilder(textPublication);

    // CONTENT shares skip the image URLs, and every other type appends each URL on its own line.
    if (data.getTypeSharing() != TypeSharing.CONTENT) {
      final String[] urls = data.getImageUrls();
      if (urls != null && urls.length > 0) {
        for(String url: urls) {
          sb.append("\n");
          sb.append(url);
        }
      }
    }

    if (data.isAddLinkMarket()) {
      sb.append(getUrlAppOnMarket(context, data));
    }

    twitterShareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
    return twitterShareIntent;
  }

  /**
   * PHOTO yields one SharePhoto per bitmap, each captioned with the title, or null when there are
   * no bitmaps. Any other type yields link content.
   */
  public static ShareContent getFbShareContent(Context context, ShareData data) {
    ShareContent content = null;
    switch (data.getTypeSharing()) {
      case PHOTO: {
        final List<Bitmap> bitmaps = data.getBitmaps();
        if(bitmaps != null && bitmaps.size() > 0) {
          final SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
          for(Bitmap b: bitmaps) {
            final SharePhoto sp = new SharePhoto.Builder().setCaption(data.getTitle()).setBitmap(b).build();
            builder.addPhoto(sp);
          }
          content = builder.build();
        }
        break;
      }
      default: {
        final ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if(data.isAddLinkMarket()) {
          // The market format starts with "\n\n", and trim removes those newlines so the result
          // parses as a plain URL. The body becomes the quote.
          builder.setContentUrl(Uri.parse(String.format(Locale.ENGLISH, APP_MARKET_URL,
                  BASE_PLAY_STORE, context.getApplicationContext().getPackageName()).trim()))
                  .setQuote(data.getBody());
        } else if (data.getBody() != null){
          // Without a market link, the body itself is used as the content URL.
          builder.setContentUrl(Uri.parse(data.getBody()));
        }
        content = builder.build();
        break;
      }
    }
    return content;
  }

  private static String getUrlAppOnMarket(Context context, ShareData data) {
    String publicationURL;
    // For package com.x, an empty link text gives "\n\n" + BASE_PLAY_STORE + "/details?id=com.x".
    // Text "Get it" gives "\n\nGet it\n" followed by that same URL.
    if (TextUtils.isEmpty(data.getTextLinkMarket())) {
      publicationURL = String.format(Locale.ENGLISH, APP_MARKET_URL,
              BASE_PLAY_STORE,
              context.getApplicationContext().getPackageName());
    } else {
      publicationURL = String.format(Locale.ENGLISH, APP_MARKET_URL_WITH_TEXT,
              data.getTextLinkMarket(),
              BASE_PLAY_STORE,
              context.getApplicationContext().getPackageName());
    }
    return publicationURL;
  }
}
