/*
 * Builds Hamcrest matchers that check the GA primitives carried in a GaMessage, either directly or
 * after parsing a DOM Document through a shared GAMessageFactory. The message-level matchers
 * unwrap each JAXBElement into its TGAPrimitive value and hand the resulting list to an in-order
 * element matcher built from the given primitive matchers. Primitive-level matchers pair a
 * concrete-type check with field matchers such as coupling, scope, handle or data. Each field
 * matcher pulls its field out of whichever primitive types carry it and returns null for the rest.
 * Lease, timeout and scope matchers narrow further into nested objects or XML elements.
 */
package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import static org.hamcrest.beans.HasPropertyWithValue.hasProperty;
import static org.hamcrest.core.AllOf.allOf;
import static org.hamcrest.core.IsEqual.equalTo;
import static org.hamcrest.core.IsNull.notNullValue;
import static org.ow2.choreos.xsa.xsb.utils.HasElementsContainingInOrder.hasElementsInOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.dom4j.DocumentException;
import org.hamcrest.Matcher;
import org.hamcrest.core.IsInstanceOf;
import org.hamsandwich.core.AdaptingMatcher;
import org.hamsandwich.core.CannotAdaptException;
import org.hamsandwich.core.HamSandwichFactory;
import org.ow2.choreos.xsa.xsb.gaPrimitives.GAMessageFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TPolicy;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubsubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.GaMessage;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TLease;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TScope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TWait;
import org.ow2.choreos.xsa.xsb.utils.xml.IsXMLElementEquivalent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Utility matchers for testing GAMessage building and parsing.
 * <p>
 * Matchers can be applied either to GaMessage objects and the TGAPrimitive
 * fields they contain, or to Document objects, which are first parsed into a
 * GaMessage.
 */
public class GAMessageMatchers {

    /**
     * Shared by all the Document-based matching; asGAMessage calls its buildGAMessage every time a
     * document is matched.
     */
    protected static GAMessageFactory factory = new GAMessageFactory();

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<GaMessage> gaMessage(Matcher<TGAPrimitive>... matchers) {
	// Adapts the message to the plain list of primitive values, so the varargs matchers are
	// checked against the primitives in the order they are given.
	return new AdaptingMatcher<GaMessage, Iterable<TGAPrimitive>>(
		hasElementsInOrder(matchers)) {

	    @Override
	    public Iterable<TGAPrimitive> get(GaMessage in)
		    throws CannotAdaptException {
		// A fresh list is filled on each match; it holds only the unwrapped values and never
		// touches the message's own list.
		List<TGAPrimitive> primitives = new ArrayList<TGAPrimitive>();
		for (JAXBElement<? extends TGAPrimitive> elt : in
			.getGAPrimitive()) {
		    // Unwrapping with getValue drops the XML element name and keeps the typed primitive,
		    // so matchers test the Java type (TPost, TGetSync and so on) rather than the tag.
		    primitives.add(elt.getValue());
		}
		return primitives;
	    }
	};
    }

    /**
     * @return Helper method that parses the document and then matches the
     *         primitives of the resulting GaMessage.
     */
    @HamSandwichFactory
    public static Matcher<Document> asGAMessage(Matcher<TGAPrimitive>... matchers) {
	// Same as gaMessage but starts from a DOM Document, so a test can check built XML without
	// parsing it itself.
	return new AdaptingMatcher<Document, Iterable<TGAPrimitive>>(
		hasElementsInOrder(matchers)) {

	    @Override
	    public Iterable<TGAPrimitive> get(Document in)
		    throws CannotAdaptException {
		try {
		    // A parse failure surfaces as CannotAdaptException; the JAXBException is not attached
		    // to it, so its message does not appear in the match result.
		    GaMessage message = factory.buildGAMessage(in);
		    List<TGAPrimitive> primitives = new ArrayList<TGAPrimitive>();
		    for (JAXBElement<? extends TGAPrimitive> elt : message
			    .getGAPrimitive()) {
			primitives.add(elt.getValue());
		    }
		    return primitives;
		} catch (JAXBException e) {
		    throw new CannotAdaptException();
		}
	    }
	};
    }

    /**
     * Pairs a type check with all extra matchers; Hamcrest's allOf over an empty list matches
     * anything, so post() alone only asserts a TPost. Example: post(coupling(c),
     * lease(leaseForever())) matches only a TPost whose coupling equals c and whose lease has a
     * non-null forever property.
     */
    public static Matcher<TGAPrimitive> post(Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TPost.class),
		allOf(matchers));
    }

    /**
     * Same type-plus-fields pattern as post, applied to TSetupGet.
     */
    public static Matcher<TGAPrimitive> setupGet(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TSetupGet.class),
		allOf(matchers));
    }

    public static Matcher<TGAPrimitive> setupGetResponse(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(
		TSetupGetResponse.class), allOf(matchers));
    }

    /**
     * Same pattern for TGetAsync, usually combined with handle and callback.
     */
    public static Matcher<TGAPrimitive> getAsync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TGetAsync.class),
		allOf(matchers));
    }

    public static Matcher<TGAPrimitive> endGetAsync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TEndGetAsync.class),
		allOf(matchers));
    }

    /**
     * Same pattern for TGetSync, which is the only type read by the policy and timeout matchers.
     */
    public static Matcher<TGAPrimitive> getSync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TGetSync.class),
		allOf(matchers));
    }

    public static Matcher<TGAPrimitive> getSyncResponse(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TGetSyncResponse.class),
		allOf(matchers));
    }

    /**
     * Same pattern for TEndGet; of the field matchers here, only handle reads from it.
     */
    public static Matcher<TGAPrimitive> endGet(Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGAPrimitive> instanceOf(TEndGet.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TPost> asPost(Matcher<TGAPrimitive>... matchers) {
	// Unlike post, the result is typed as Matcher<TPost>, for call sites that need a matcher of
	// the concrete primitive type; the field matchers are still written against TGAPrimitive.
	return allOf(IsInstanceOf.<TPost> instanceOf(TPost.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TSetupGet> asSetupGet(
	    Matcher<TGAPrimitive>... matchers) {
	// Typed counterpart of setupGet, following the same scheme as asPost.
	return allOf(IsInstanceOf.<TSetupGet> instanceOf(TSetupGet.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TSetupGetResponse> asSetupGetResponse(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TSetupGetResponse> instanceOf(
		TSetupGetResponse.class), allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TGetAsync> asGetAsync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGetAsync> instanceOf(TGetAsync.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TEndGetAsync> asEndGetAsync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TEndGetAsync> instanceOf(TEndGetAsync.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TGetSync> asGetSync(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGetSync> instanceOf(TGetSync.class),
		allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TGetSyncResponse> asGetSyncResponse(
	    Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TGetSyncResponse> instanceOf(
		TGetSyncResponse.class), allOf(matchers));
    }

    /**
     * @return Helper method for subsequent use with GaMessage matcher.
     */
    public static Matcher<TEndGet> asEndGet(Matcher<TGAPrimitive>... matchers) {
	return allOf(IsInstanceOf.<TEndGet> instanceOf(TEndGet.class),
		allOf(matchers));
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> coupling(final TCoupling coupling) {
	// Reads the coupling from the five primitive types that carry one and compares it with equals;
	// for TSetupGetResponse, TEndGet or TEndGetAsync get returns null.
	return new AdaptingMatcher<TGAPrimitive, TCoupling>(equalTo(coupling)) {

	    @Override
	    public TCoupling get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getCoupling();
		} else if (in instanceof TSetupGet) {
		    return ((TSetupGet) in).getCoupling();
		} else if (in instanceof TGetAsync) {
		    return ((TGetAsync) in).getCoupling();
		} else if (in instanceof TGetSync) {
		    return ((TGetSync) in).getCoupling();
		} else if (in instanceof TGetSyncResponse) {
			return ((TGetSyncResponse) in).getCoupling();
		    }
		return null;
	    }
	};
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> policy(final TPolicy policy) {
	// Only TGetSync carries a policy here, so for any other primitive get returns null.
	return new AdaptingMatcher<TGAPrimitive, TPolicy>(equalTo(policy)) {

	    @Override
	    public TPolicy get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TGetSync) {
		    return ((TGetSync) in).getPolicy();
		}
		return null;
	    }
	};
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> lease(
	    Matcher<TLease>... matchers) {
	// The lease matchers, typically leaseForever or leaseValue, are applied to the TLease of a
	// TPost; other primitive types yield null.
	return new AdaptingMatcher<TGAPrimitive, TLease>(
		matchers) {

	    @Override
	    public TLease get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getLease();
		}
		return null;
	    }
	};
    }

    public static Matcher<TLease> leaseForever() {
	// Checks the bean property named forever through its getter, so it passes whenever that
	// property is non-null, whatever its content.
	return hasProperty("forever", notNullValue());
    }

    public static Matcher<TLease> leaseValue(int value) {
	// The int is boxed to Integer before comparison, so the lease's value property must equal an
	// Integer of the same number, e.g. leaseValue(30) needs a value of 30.
	return hasProperty("value", equalTo(value));
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> timeout(
	    Matcher<TWait>... matchers) {
	// Mirrors lease for the timeout of a TGetSync, meant to be combined with timeoutWait or
	// timeoutValue.
	return new AdaptingMatcher<TGAPrimitive, TWait>(
		matchers) {

	    @Override
	    public TWait get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TGetSync) {
		    return ((TGetSync) in).getTimeout();
		}
		return null;
	    }
	};
    }
    
    public static Matcher<TWait> timeoutWait() {
	// Passes when the wait bean property is non-null, in the same way as leaseForever.
	return hasProperty("wait", notNullValue());
	
    }
    
    public static Matcher<TWait> timeoutValue(int value) {
	// Boxed comparison like leaseValue, but against the value property of a TWait.
	return hasProperty("value", equalTo(value));
	
    }
    
    
    
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TScope> mainscope(
	    Matcher<Element> matcher) throws SAXException, IOException, DocumentException {
	return new AdaptingMatcher<TScope, Element>(
		matcher) {

	    @Override
	    public Element get(TScope in) throws CannotAdaptException {
		// Compares only the single any element inside the mainscope, not the mainscope wrapper
		// object.
		return in.getMainscope().getAny();
	    }
	};
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TScope> subscope(
	    Matcher<Element> matcher) throws SAXException, IOException, DocumentException {
	return new AdaptingMatcher<TScope, Element>(
		matcher) {

	    @Override
	    public Element get(TScope in) throws CannotAdaptException {
		// Same extraction as mainscope, one level down.
		return in.getSubscope().getAny();
	    }
	};
    }

    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TScope> subsubscope(
	    Matcher<Element> matcher) throws SAXException, IOException, DocumentException {
	return new AdaptingMatcher<TScope, Element>(
		matcher) {

	    @Override
	    public Element get(TScope in) throws CannotAdaptException {
		// Same extraction as mainscope, two levels down.
		return in.getSubsubscope().getAny();
	    }
	};
    }
   
    public static Matcher<TGAPrimitive> scope(TMainscope mainscope, TSubscope subscope, TSubsubscope subsubscope) throws SAXException, IOException, DocumentException {	
    	// Turns each part's XML element into an equivalence matcher and delegates; the call
    	// resolves to the three-Matcher<Element> overload because Java selects a fixed-arity
    	// method before trying the varargs scope(Matcher<TScope>...).
    	return scope(IsXMLElementEquivalent.xmlElementEquivalent(mainscope.getAny()), 
    				  IsXMLElementEquivalent.xmlElementEquivalent(subscope.getAny()),
    				  IsXMLElementEquivalent.xmlElementEquivalent(subsubscope.getAny()));
    	
    }
    
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> scope(
    		Matcher<Element> matcherMainscope,
    		Matcher<Element>matcherSubscope,
    		Matcher<Element>matcherSubsubscope) throws SAXException, IOException, DocumentException {
	// All three level matchers must hold on the same TScope, which is taken from a TPost or
	// TSetupGet.
	return new AdaptingMatcher<TGAPrimitive, TScope>(
		mainscope(matcherMainscope), subscope(matcherSubscope), subsubscope(matcherSubsubscope)) {

	    @Override
	    public TScope get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getScope();
		} else if (in instanceof TSetupGet) {
		    return ((TSetupGet) in).getScope();
		} 
		return null;
	    }
	};
    }
    
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> callback(
    		final String value) throws SAXException, IOException, DocumentException {
	// Only TGetAsync carries a callback; the expected string is compared with equals.
	return new AdaptingMatcher<TGAPrimitive, String>(
		equalTo(value)) {

	    @Override
	    public String get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TGetAsync) {
		    return ((TGetAsync) in).getCallback();
		} 
		return null;
	    }
	};
    }
        
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> scope(
	    Matcher<TScope>... matchers) throws SAXException, IOException, DocumentException {
	// Variant taking whole-scope matchers such as mainscope, subscope or subsubscope directly, so
	// a test can check just some of the levels.
	return new AdaptingMatcher<TGAPrimitive, TScope>(
		matchers) {

	    @Override
	    public TScope get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getScope();
		} else if (in instanceof TSetupGet) {
		    return ((TSetupGet) in).getScope();
		} 
		return null;
	    }
	};
    }
    
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> correlation(
	    Matcher<String>... matchers) throws SAXException, IOException, DocumentException {
	// Correlation is read only from TPost and TSetupGet; every other primitive gives null.
	return new AdaptingMatcher<TGAPrimitive, String>(
		matchers) {

	    @Override
	    public String get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getCorrelation();
		} else if (in instanceof TSetupGet) {
		    return ((TSetupGet) in).getCorrelation();
		} 
		return null;
	    }
	};
    }
    
    /**
     * @return Helper-factory method for HamSandwich.
     */
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> handle(
	    Matcher<String>... matchers) throws SAXException, IOException, DocumentException {
	// Seven primitive types expose a handle; TPost is the one type listed in this class that does
	// not, so handle on a post sees null.
	return new AdaptingMatcher<TGAPrimitive, String>(
		matchers) {

	    @Override
	    public String get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TSetupGet) {
		    return ((TSetupGet) in).getHandle();
		} else if (in instanceof TGetSync) {
		    return ((TGetSync) in).getHandle();
		} else if (in instanceof TGetAsync) {
		    return ((TGetAsync) in).getHandle();
		} else if (in instanceof TEndGet) {
		    return ((TEndGet) in).getHandle();
		} else if (in instanceof TEndGetAsync) {
		    return ((TEndGetAsync) in).getHandle();
		} else if (in instanceof TGetSyncResponse) {
		    return ((TGetSyncResponse) in).getHandle();
		} else if (in instanceof TSetupGetResponse) {
		    return ((TSetupGetResponse) in).getHandle();
		}
		
		return null;
	    }
	};
    }
    
    @HamSandwichFactory
    public static Matcher<TGAPrimitive> data(
	    Matcher<Element>... matchers) throws SAXException, IOException, DocumentException {
	// Checks the elements of the data payload of a TPost or TGetSyncResponse in order, against the
	// Element matchers as given.
	return new AdaptingMatcher<TGAPrimitive, Iterable<Element>>(
		hasElementsInOrder(matchers)) {

	    @Override
	    public Iterable<Element> get(TGAPrimitive in) throws CannotAdaptException {
		if (in instanceof TPost) {
		    return ((TPost) in).getData().getAny();
		} else if (in instanceof TGetSyncResponse) {
		    return ((TGetSyncResponse) in).getData().getAny();
		}
		return null;
	    }
	};
    }
    
    @HamSandwichFactory
    public static Matcher<TData> tData(
	    Matcher<Element>... matchers) {
	// Same element-list check applied to a standalone TData, for when the payload object is
	// already at hand.
	return new AdaptingMatcher<TData, Iterable<Element>>(
		hasElementsInOrder(matchers)) {

	    @Override
	    public Iterable<Element> get(TData in) throws CannotAdaptException {
		return in.getAny();
	    }
	};
    }
    
}
