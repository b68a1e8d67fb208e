package com.callara.displaysdk.exception

/**
 * Exception that indicates usage of an invalid currency.
 *
 */
class SASInvalidCurrencyException(message: String) : Exception(message)
