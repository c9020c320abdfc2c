/*
 * Stand-in for the mPaaS framework's base of its own services (found by findServiceByInterface).
 */
package com.alipay.mobile.framework.service;

public abstract class CommonService extends MicroService {
}
