/*
 * Marker annotation with no members, kept in class files only, usable on types, methods and
 * fields.
 */
package com.valmelor.sdk;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
@Keep
public @interface Unmodifiable {
    
}
