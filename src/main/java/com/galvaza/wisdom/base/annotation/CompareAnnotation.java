/*
 * Runtime-retained annotation for fields, parameters and methods, carrying an int sortFlag that
 * defaults to 0 and is readable through reflection.
 */
package com.galvaza.wisdom.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface CompareAnnotation {
    int sortFlag() default 0;

}
