/*
 * Interface that only holds two constants, a club id and a logo URL, for classes that reference or
 * implement it.
 */
package com.galvimex.andsportfive.util;

public interface LogoUtils {

    public static final int ID_CLUB_RED_BULL_LEIPZIG = 73;
    public static final String URL_CLUB_RED_BULL_LEIPZIG = "http://static.example/logo/73_medium.png";
}
