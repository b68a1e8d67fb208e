/*
 * Builds a SENDTO intent whose mailto URI holds the given address, with the subject as an extra;
 * the caller starts it.
 */
package com.galvimex.andsportfive.util;

import android.content.Intent;
import android.net.Uri;

public class IntentActionHelper {

    public static Intent getMailIntent(String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

}
