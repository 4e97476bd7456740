package org.ow2.choreos.xsa.xsb.utils.xml;

import org.custommonkey.xmlunit.XMLUnit;
import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Matches a DOM element that XMLUnit finds similar to the expected one, whitespace ignored: each
 * element is copied into a document of its own and the documents are compared.
 */
public class IsXMLElementEquivalent extends FeatureMatcher<Element, Document> {

    public IsXMLElementEquivalent(Element expected) {
	super(new IsXMLDocumentEquivalent(asDocument(expected)), "an element in",
		"element");
    }

    @Override
    protected Document featureValueOf(Element actual) {
	return asDocument(actual);
    }

    public static Matcher<Element> xmlElementEquivalent(Document expected) {
	return xmlElementEquivalent(expected.getDocumentElement());
    }

    public static Matcher<Element> xmlElementEquivalent(Element expected) {
	return new IsXMLElementEquivalent(expected);
    }

    private static Document asDocument(Element element) {
	Document document = XMLUnit.newTestParser().newDocument();
	document.appendChild(document.importNode(element, true));
	return document;
    }
}
