/*
 * Maps a formation string such as "433" to an eleven-number ordering. Each array is a permutation
 * of 1 to 11 with 1 first. getFormation compares the input by exact string equality and falls back
 * to FORMATION_442, so a null, empty or unlisted value still yields a usable array. Every call
 * returns the shared static array instance, not a copy, so writing into the result changes it for
 * every later caller.
 */
package com.galvimex.andsportfive.util;

import android.text.TextUtils;

public class FormationFactory {

    /**
     * Some arrays hold identical sequences: 4411 and 442, 4231 and 4321, and 352 and 3511.
     */
    public static final int[] FORMATION_4411 = new int[] {1, 2, 5, 6, 3, 7, 4, 8, 11, 10, 9};
    public static final int[] FORMATION_442 = new int[]{1, 2, 5, 6, 3, 7, 4, 8, 11, 10, 9};
    public static final int[] FORMATION_41212 = new int[]{1, 2, 5, 6, 3, 4, 7, 11, 8, 10, 9};
    public static final int[] FORMATION_433 = new int[]{1, 2, 5, 6, 3, 7, 4, 8, 10, 9, 11};
    public static final int[] FORMATION_451 = new int[]{1, 2, 5, 6, 3, 7, 4, 10, 8, 11, 9};
    public static final int[] FORMATION_4141 = new int[]{1, 2, 5, 6, 3, 4, 7, 8, 10, 11, 9};
    public static final int[] FORMATION_4231 = new int[]{1, 2, 5, 6, 3, 8, 4, 7, 10, 11, 9};
    public static final int[] FORMATION_4321 = new int[]{1, 2, 5, 6, 3, 8, 4, 7, 10, 11, 9};
    public static final int[] FORMATION_532 = new int[]{1, 2, 6, 5, 4, 3, 7, 8, 11, 10, 9};
    public static final int[] FORMATION_541 = new int[]{1, 2, 6, 5, 4, 3, 7, 8, 10, 11, 9};
    public static final int[] FORMATION_352 = new int[]{1, 6, 5, 4, 2, 7, 11, 8, 3, 10, 9};
    public static final int[] FORMATION_343 = new int[]{1, 6, 5, 4, 2, 7, 8, 3, 10, 9, 11};
    public static final int[] FORMATION_31312 = new int[]{1, 6, 5, 4, 7, 2, 8, 3, 9, 10, 11};
    public static final int[] FORMATION_4222 = new int[]{1, 2, 5, 6, 3, 4, 8, 7, 11, 10, 9};
    public static final int[] FORMATION_3511 = new int[]{1, 6, 5, 4, 2, 7, 11, 8, 3, 10, 9};
    public static final int[] FORMATION_3421 = new int[]{1, 6, 5, 4, 2, 7, 8, 3, 10, 11, 9};
    public static final int[] FORMATION_3412 = new int[]{1, 6, 5, 4, 2, 7, 8, 3, 9, 10, 11};
    public static final int[] FORMATION_3142 = new int[]{1, 5, 4, 6, 8, 2, 7, 11, 3, 9, 10};
    public static final int[] FORMATION_4132 = new int[]{1, 2, 5, 6, 3, 4, 7, 8, 11, 9, 10};
    public static final int[] FORMATION_4240 = new int[]{1, 2, 5, 6, 3, 4, 8, 7, 9, 10, 11};
    public static final int[] FORMATION_4312 = new int[]{1, 2, 5, 6, 3, 7, 4, 11, 8, 9, 10};
    public static final int[] FORMATION_31213 = new int[]{1, 6, 5, 4, 8, 2, 3, 7, 10, 9, 11};
    public static final int[] FORMATION_3331 = new int[]{1, 6, 5, 4, 2, 8, 3, 10, 7, 11, 9};
    public static final int[] FORMATION_3241 = new int[]{1, 6, 5, 4, 2, 3, 10, 7, 8, 11, 9};

    /**
     * The match is case-sensitive and character-exact, so "4-3-3" or " 433" is not matched and
     * returns the fallback.
     */
    public static int[] getFormation(String formation) {
        if (TextUtils.equals(formation, "41212")) {
            return FORMATION_41212;
        } else if (TextUtils.equals(formation, "433")) {
            return FORMATION_433;
        } else if (TextUtils.equals(formation, "451")) {
            return FORMATION_451;
        } else if (TextUtils.equals(formation, "4411")) {
            return FORMATION_4411;
        } else if (TextUtils.equals(formation, "4141")) {
            return FORMATION_4141;
        } else if (TextUtils.equals(formation, "4231")) {
            return FORMATION_4231;
        } else if (TextUtils.equals(formation, "4321")) {
            return FORMATION_4321;
        } else if (TextUtils.equals(formation, "532")) {
            return FORMATION_532;
        } else if (TextUtils.equals(formation, "541")) {
            return FORMATION_541;
        } else if (TextUtils.equals(formation, "352")) {
            return FORMATION_352;
        } else if (TextUtils.equals(formation, "343")) {
            return FORMATION_343;
        } else if (TextUtils.equals(formation, "31312")) {
            return FORMATION_31312;
        } else if (TextUtils.equals(formation, "4222")) {
            return FORMATION_4222;
        } else if (TextUtils.equals(formation, "3511")) {
            return FORMATION_3511;
        } else if (TextUtils.equals(formation, "3421")) {
            return FORMATION_3421;
        } else if (TextUtils.equals(formation, "3412")) {
            return FORMATION_3412;
        } else if (TextUtils.equals(formation, "3142")) {
            return FORMATION_3142;
        } else if (TextUtils.equals(formation, "4132")) {
            return FORMATION_4132;
        } else if (TextUtils.equals(formation, "4240")) {
            return FORMATION_4240;
        } else if (TextUtils.equals(formation, "4312")) {
            return FORMATION_4312;
        } else if (TextUtils.equals(formation, "31213")) {
            return FORMATION_31213;
        } else if (TextUtils.equals(formation, "3331")) {
            return FORMATION_3331;
        } else if (TextUtils.equals(formation, "3241")) {
            return FORMATION_3241;
        }
        // Reached for "442" itself, which has no branch of its own, and for null, empty or any
        // unlisted string.
        return FORMATION_442;
    }
}
