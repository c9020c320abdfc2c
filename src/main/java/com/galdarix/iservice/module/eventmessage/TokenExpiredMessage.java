package com.galdarix.iservice.module.eventmessage;

/**
 * Posted on EventBus when the session ends (logout or expired token).
 */
public class TokenExpiredMessage {
}
