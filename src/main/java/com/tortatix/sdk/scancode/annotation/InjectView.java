/*
 * A runtime-retained annotation that names a resource entry and its resource type. ViewInjector
 * reads it to find a view and assign that view to the annotated field.
 */
package com.tortatix.sdk.scancode.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface InjectView {
	// Passed as the entry name to getIdentifier, and type is passed as the resource type, for
	// example "id".
	String name();
	String type();
}
