package com.callara.displaysdk.coresdkdisplay.components.remotelogger

/**
 * A remote logger that the Open Measurement manager may log to.
 */
interface SCSOpenMeasurementRemoteLogger
