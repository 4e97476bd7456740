package org.hamsandwich.core;

import org.hamcrest.Description;
import org.hamcrest.DiagnosingMatcher;
import org.hamcrest.Matcher;
import org.hamcrest.core.AllOf;

/**
 * Stand-in for the outside HamSandwich library: a matcher that adapts its input with
 * {@link #get(Object)} and matches when every one of its matchers matches the result.
 */
public abstract class AdaptingMatcher<I, O> extends DiagnosingMatcher<I> {

    private final Matcher<O> matchers;

    public AdaptingMatcher(Matcher<? super O>... matchers) {
	this.matchers = AllOf.allOf(matchers);
    }

    public abstract O get(I in) throws CannotAdaptException;

    @Override
    @SuppressWarnings("unchecked")
    protected boolean matches(Object item, Description mismatchDescription) {
	O adapted;
	try {
	    adapted = get((I) item);
	} catch (CannotAdaptException e) {
	    mismatchDescription.appendValue(item).appendText(" could not be adapted");
	    return false;
	}
	if (matchers.matches(adapted)) {
	    return true;
	}
	matchers.describeMismatch(adapted, mismatchDescription);
	return false;
    }

    public void describeTo(Description description) {
	matchers.describeTo(description);
    }
}
