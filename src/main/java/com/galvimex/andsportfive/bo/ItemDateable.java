/*
 * Contract for items exposing one date value as a long via getItemDate.
 */
package com.galvimex.andsportfive.bo;

public interface ItemDateable {
    long getItemDate();
}
