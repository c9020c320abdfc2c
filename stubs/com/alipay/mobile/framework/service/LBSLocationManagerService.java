/*
 * Stand-in for the mPaaS framework's location service type: only the age (ms) up to which a last
 * known fix may answer a request. The value is this stand-in's choice.
 */
package com.alipay.mobile.framework.service;

public interface LBSLocationManagerService {
    long LAST_LOCATION_CACHETIME = 30000;
}
