/*
 * Read-only view of a social post's text, hashtags, author name and profile image URL.
 */
package com.galvimex.sportfive.model.stream;

import java.util.List;

public interface BaseSocialItemModel {

    List<String> getHashTags();

    String getName();

    String getProfileImageUrl(int width, int height);

    String getProfileImageUrl();

    String getText();
}
