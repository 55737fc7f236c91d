// Stands in for xUtils 2 (com.lidroid.xutils), which is not served: the view ids whose clicks ViewUtils.inject routes
// to the annotated method (taking the clicked View).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
