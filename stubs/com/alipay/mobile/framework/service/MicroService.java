/*
 * Stand-in for the mPaaS framework's service base: a service registered in MicroApplicationContext.
 */
package com.alipay.mobile.framework.service;

public abstract class MicroService {
}
