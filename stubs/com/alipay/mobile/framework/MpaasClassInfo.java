/*
 * Stand-in for the mPaaS framework's class-info annotation: a build-time marker that names the
 * bundle a class ships in. It carries no behaviour.
 */
package com.alipay.mobile.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface MpaasClassInfo {
    String ExportJarName();

    String Level();

    String Product();
}
