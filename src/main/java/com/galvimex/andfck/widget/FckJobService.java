/*
 * Declares an empty widget job service class with no members.
 */
package com.galvimex.andfck.widget;

public class FckJobService {}
