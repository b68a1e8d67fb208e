/*
 * Callback for menu clicks by id, plus a query for the current menu id.
 */
package com.galvimex.andsportfive.menu;

public interface MenuClickListener {
    void onMenuClick(int menuId);

    int getCurrentMenuId();
}
