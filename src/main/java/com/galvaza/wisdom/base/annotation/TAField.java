/*
 * Runtime-retained annotation for methods and fields, carrying a name and a defaultValue, both
 * readable through reflection.
 */
package com.galvaza.wisdom.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface TAField {
    String name() default "";

    String defaultValue() default "";
}
