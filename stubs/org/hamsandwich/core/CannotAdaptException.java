package org.hamsandwich.core;

/**
 * Stand-in for the outside HamSandwich library: thrown when an {@link AdaptingMatcher} cannot
 * adapt its input, which then does not match.
 */
public class CannotAdaptException extends Exception {

}
