/*
 * Stand-in for the mPaaS framework's base of external services (found by getExtServiceByInterface).
 */
package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.framework.service.MicroService;

public abstract class ExternalService extends MicroService {
}
