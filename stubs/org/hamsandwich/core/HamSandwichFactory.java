package org.hamsandwich.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the outside HamSandwich library: marks a method that makes a matcher.
 */
@Target(ElementType.METHOD)
public @interface HamSandwichFactory {

}
