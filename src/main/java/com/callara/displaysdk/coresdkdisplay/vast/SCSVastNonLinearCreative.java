/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.callara.displaysdk.coresdkdisplay.vast;

class SCSVastNonLinearCreative {
}
