// Stand-in for LitePal's org.litepal.annotation.Column (3.x): the column options the app's models use.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean nullable() default true;

    boolean unique() default false;

    /** Stored instead of a null value when a row is saved. */
    String defaultValue() default "";

    boolean ignore() default false;

    boolean index() default false;
}
