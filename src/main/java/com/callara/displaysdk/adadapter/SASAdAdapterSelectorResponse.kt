/*
 * Carries a successful selection's loaded adapter, its chosen ad, and that ad's base ad.
 */
package com.callara.displaysdk.adadapter

import com.callara.displaysdk.model.SASAd
import com.callara.displaysdk.model.SASBaseAd

internal class SASAdAdapterSelectorResponse<T: SASAdAdapter>(
    val selectedAdapter: T,
    val selectedAd: SASAd,
    val selectedBaseAd: SASBaseAd,
)
