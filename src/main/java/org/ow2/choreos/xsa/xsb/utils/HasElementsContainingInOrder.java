package org.ow2.choreos.xsa.xsb.utils;

import org.hamcrest.Matcher;
import org.hamcrest.collection.IsIterableContainingInOrder;

/**
 * Matches an Iterable whose items match the given matchers one to one, in order.
 */
public class HasElementsContainingInOrder {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> Matcher<Iterable<T>> hasElementsInOrder(
	    Matcher<T>... matchers) {
	return (Matcher) IsIterableContainingInOrder.contains(matchers);
    }
}
