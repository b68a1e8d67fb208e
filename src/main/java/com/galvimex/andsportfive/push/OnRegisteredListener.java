/*
 * Callback that receives a registration id and whether to subscribe afterwards.
 */
package com.galvimex.andsportfive.push;

public interface OnRegisteredListener {

    void onRegistered(String regId, boolean toSubscribe);

}
