/*
 * Runtime-retained annotation attaching an integer view id to fields or types.
 */
package com.tortatix.tiger.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewMapping {

	// Required, since no default is given.
	int id();

}
