package com.foxykeep.datadroid.cookies;

/**
 * To implement by the application: called when the API answers with an error code that logs the
 * user out.
 */
public interface LogoutInterface {

    /**
     * The only callback. It receives no error code or other detail.
     */
    void userLoggedOut();
}
