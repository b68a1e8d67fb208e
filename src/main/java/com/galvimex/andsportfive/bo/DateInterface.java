/*
 * Contract for objects that expose a single Date through getDate.
 */
package com.galvimex.andsportfive.bo;

import java.util.Date;

public interface DateInterface {

    Date getDate();
}
