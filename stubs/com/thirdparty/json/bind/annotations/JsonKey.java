// Stand-in for the com.thirdparty.json binding annotation JsonKey (the JSON name of a field).
package com.thirdparty.json.bind.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String name();
}
