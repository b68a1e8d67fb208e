/*
 * Common read-only view over social posts: text, hash tags and author name.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcelable;

import java.util.List;

public interface BaseSocialItem extends Parcelable {

    String getText();
    List<String> getHashTags();
    String getName();
}
