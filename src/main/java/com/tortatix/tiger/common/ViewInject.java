package com.tortatix.tiger.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout of a screen (on its class) or the view of a field, read by
 * {@link com.tortatix.tiger.util.ViewInjector} at run time.
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    int value();

}
