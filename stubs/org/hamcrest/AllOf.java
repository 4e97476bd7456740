package org.hamcrest;

/**
 * Stand-in for outside code: hands on to Hamcrest's {@link org.hamcrest.core.AllOf}.
 */
public class AllOf {

    public static <T> Matcher<T> allOf(Matcher<? super T>... matchers) {
	return org.hamcrest.core.AllOf.allOf(matchers);
    }
}
