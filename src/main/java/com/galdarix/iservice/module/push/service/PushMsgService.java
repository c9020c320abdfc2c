/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.galdarix.iservice.module.push.service;

public class PushMsgService {
}
