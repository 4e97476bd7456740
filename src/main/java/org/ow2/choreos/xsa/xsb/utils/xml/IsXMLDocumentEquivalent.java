/*
 * Wraps an XMLUnit similarity test in a Hamcrest matcher for DOM documents; the factories parse
 * the expected document from a class path resource or a file and pass it to the constructor.
 */
package org.ow2.choreos.xsa.xsb.utils.xml;

import java.io.File;
import java.io.IOException;

import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.XMLUnit;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeDiagnosingMatcher;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Matches a DOM document that XMLUnit finds similar to the expected one, whitespace ignored.
 */
public class IsXMLDocumentEquivalent extends TypeSafeDiagnosingMatcher<Document> {

    private final Document expected;

    public IsXMLDocumentEquivalent(Document expected) {
	this.expected = expected;
    }

    @Override
    protected boolean matchesSafely(Document item, Description mismatchDescription) {
	// This XMLUnit setting is global, so it stays on for later XMLUnit comparisons in the same
	// JVM.
	XMLUnit.setIgnoreWhitespace(true);
	Diff diff = new Diff(expected, item);
	// The diff text is always appended, but Hamcrest shows it only when the match fails.
	mismatchDescription.appendText(diff.toString());
	// Similar, unlike identical, lets recoverable differences such as other namespace prefixes
	// pass.
	return diff.similar();
    }

    public void describeTo(Description description) {
	description.appendText("an XML document similar to ").appendValue(
		expected.getDocumentElement());
    }

    public static Matcher<Document> xmlDocumentEquivalent(ClassLoader loader,
	    String resourceName) throws SAXException, IOException {
	return xmlDocumentEquivalent(new InputSource(loader.getResource(resourceName).toString()));
    }

    public static Matcher<Document> xmlDocumentEquivalent(File file) throws SAXException,
	    IOException {
	return xmlDocumentEquivalent(new InputSource(file.toURI().toString()));
    }

    private static Matcher<Document> xmlDocumentEquivalent(InputSource source)
	    throws SAXException, IOException {
	return new IsXMLDocumentEquivalent(XMLUnit.buildControlDocument(source));
    }
}
