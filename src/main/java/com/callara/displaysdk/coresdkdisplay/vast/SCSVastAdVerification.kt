package com.callara.displaysdk.coresdkdisplay.vast

import com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager.SCSTrackingEvent

/**
 * An Open Measurement ad verification: a vendor's scripts, tracking events and parameters.
 */
class SCSVastAdVerification(
    val vendorKey: String,
    val adVerificationResources: List<SCSVastAdVerificationResource>,
    val adVerificationTrackingEventList: List<SCSTrackingEvent>,
    val adVerificationParameters: String?
)
