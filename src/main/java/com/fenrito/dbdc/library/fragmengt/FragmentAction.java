/*
 * Class-level annotation, kept at runtime for reflection, naming the action strings a fragment is
 * dispatched under.
 */
package com.fenrito.dbdc.library.fragmengt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述:    分发Fragment
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentAction {
    String[] action();
}
