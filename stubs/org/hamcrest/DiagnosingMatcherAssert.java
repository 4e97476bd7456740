package org.hamcrest;

/**
 * Stand-in for outside code: hands on to Hamcrest's {@link MatcherAssert}, whose failure message
 * carries the matcher's mismatch description.
 */
public class DiagnosingMatcherAssert {

    public static <T> void assertThat(T actual, Matcher<? super T> matcher) {
	MatcherAssert.assertThat(actual, matcher);
    }
}
