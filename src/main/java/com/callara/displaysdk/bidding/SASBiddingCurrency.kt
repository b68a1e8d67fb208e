package com.callara.displaysdk.bidding

import com.callara.displaysdk.exception.SASInvalidCurrencyException

/**
 * Define a bid response currency
 */
enum class SASBiddingCurrency {

    /**
     * Eur
     */
    EUR,

    /**
     * Usd
     */
    USD,

    /**
     * Gbp
     */
    GBP,

    /**
     * Chf
     */
    CHF,

    /**
     * Cad
     */
    CAD,

    /**
     * Pln
     */
    PLN,

    /**
     * Rub
     */
    RUB,

    /**
     * Czk
     */
    CZK,

    /**
     * Huf
     */
    HUF,

    /**
     * Uah
     */
    UAH,

    /**
     * Try
     */
    TRY,

    /**
     * Cop
     */
    COP,

    /**
     * Aed
     */
    AED,

    /**
     * Ars
     */
    ARS,

    /**
     * Ron
     */
    RON,

    /**
     * Bgn
     */
    BGN,

    /**
     * Hrk
     */
    HRK,

    /**
     * Brl
     */
    BRL,

    /**
     * Mxn
     */
    MXN,

    /**
     * Dkk
     */
    DKK,

    /**
     * Sek
     */
    SEK,

    /**
     * Nok
     */
    NOK,

    /**
     * Cny
     */
    CNY,

    /**
     * Hkd
     */
    HKD,

    /**
     * Jpy
     */
    JPY,

    /**
     * Krw
     */
    KRW,

    /**
     * Sgd
     */
    SGD,

    /**
     * Twd
     */
    TWD;

    /**
     * Internal, so apps can't parse currencies directly.
     */
    internal companion object {
        /**
         * Construct SASBiddingCurrency based on a given currency.
         *
         * @param rawCurrency is a string that defines a currency.
         * @throws SASInvalidCurrencyException when the given rawCurrency is an invalid currency.
         */
        @Throws(SASInvalidCurrencyException::class)
        fun fromString(rawCurrency: String): SASBiddingCurrency {

            // Matching is case-insensitive: "eur" and "Eur" both give EUR. Kotlin's uppercase()
            // ignores the device locale, so "try" still matches TRY under a Turkish locale. An
            // empty or unknown code throws. A new constant can only be parsed once a branch is
            // added for it here.
            return when (rawCurrency.uppercase()) {
                "EUR" -> EUR
                "USD" -> USD
                "GBP" -> GBP
                "CHF" -> CHF
                "CAD" -> CAD
                "PLN" -> PLN
                "RUB" -> RUB
                "CZK" -> CZK
                "HUF" -> HUF
                "UAH" -> UAH
                "TRY" -> TRY
                "COP" -> COP
                "AED" -> AED
                "ARS" -> ARS
                "RON" -> RON
                "BGN" -> BGN
                "HRK" -> HRK
                "BRL" -> BRL
                "MXN" -> MXN
                "DKK" -> DKK
                "SEK" -> SEK
                "NOK" -> NOK
                "CNY" -> CNY
                "HKD" -> HKD
                "JPY" -> JPY
                "KRW" -> KRW
                "SGD" -> SGD
                "TWD" -> TWD
                else -> throw SASInvalidCurrencyException("Given `$rawCurrency` is an invalid currency")
            }
        }
    }
}
