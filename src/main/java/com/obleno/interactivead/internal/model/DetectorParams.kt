package com.obleno.interactivead.internal.model

/** A detector's parameters: how long (ms) it stays after the ad ends; negative keeps it, null takes the detector's default. */
class DetectorParams(val extendableTimeInMillis: Long?)
