package com.callara.displaysdk.model

import com.callara.displaysdk.model.sellerdefinedobject.SASSellerDefinedObject

/**
 * The placement an ad is requested for.
 *
 * @property siteId The site id.
 * @property pageId The page id.
 * @property formatId The format id.
 * @property keywordTargeting The keyword targeting string, if any.
 * @property supplyChainObjectString The supply chain object string, if any.
 * @property sellerDefinedAudiences The seller defined audiences, if any.
 * @property sellerDefinedContents The seller defined contents, if any.
 */
data class SASAdPlacement @JvmOverloads constructor(
    val siteId: Long,
    val pageId: Long,
    val formatId: Long,
    val keywordTargeting: String?,
    val supplyChainObjectString: String? = null,
    val sellerDefinedAudiences: List<SASSellerDefinedObject>? = null,
    val sellerDefinedContents: List<SASSellerDefinedObject>? = null
)
