package com.calretix.thalassa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be filled by InjectViewManager from the view with the given id. When click
 * names a method of the owning class taking one View (for example "btnDoClick"), that method becomes
 * the view's click listener.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    int id();

    String click() default "";
}
