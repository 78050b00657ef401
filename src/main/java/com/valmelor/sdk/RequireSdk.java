/*
 * Annotation that requires a string value, kept in class files but not at runtime. It can be
 * placed on types, methods, constructors and fields.
 */
package com.valmelor.sdk;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
@Keep
public @interface RequireSdk {
    
    String value();
}
