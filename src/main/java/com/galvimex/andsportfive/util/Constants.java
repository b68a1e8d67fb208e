/*
 * Holds two app-wide integer settings; the private constructor prevents instances.
 */
package com.galvimex.andsportfive.util;

public class Constants {

    public static final int UPDATE_INTERVAL_SEC = 30;

    public static final int MAX_WIDTH_IMAGE_PICTURES = 576;

    private Constants() {}
}
