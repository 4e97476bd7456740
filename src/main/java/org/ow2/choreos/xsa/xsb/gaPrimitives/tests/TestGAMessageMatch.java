/*
 * Builds, once for the class, a GA message holding a strong getSyncResponse with handle1 and two
 * data elements, followed by a weak post with a lease of 5, and renders it to a DOM document. The
 * tests then check that the GA message matcher accepts this content in this order. They also check
 * that it rejects a changed handle, swapped primitives, an extra endGet and a document that is not
 * a GA message, and that two different resource files are not found equivalent.
 */
package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.IsEqual.equalTo;
import static org.hamcrest.core.IsNot.not;
import static org.ow2.choreos.xsa.xsb.gaPrimitives.tests.GAMessageMatchers.*;
import static org.ow2.choreos.xsa.xsb.utils.xml.IsXMLDocumentEquivalent.xmlDocumentEquivalent;
import static org.ow2.choreos.xsa.xsb.utils.xml.IsXMLElementEquivalent.xmlElementEquivalent;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

import org.custommonkey.xmlunit.XMLUnit;
import org.dom4j.DocumentException;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.dom.DOMElement;
import org.hamcrest.Matcher;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.choreos.xsa.xsb.gaPrimitives.GAMessageFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Matches a message of two primitives, built through GAMessageFactory, against the expectations
 * it meets and against those it must fail: another field value, another order, one primitive more,
 * a document that is no GA message, and another resource.
 */
public class TestGAMessageMatch {

    /**
     * A getSyncResponse carrying both data elements, then a post with a lease of 5.
     */
    private static Document message;

    @BeforeClass
    public static void beforeTestClass() throws JAXBException {
	GAMessageFactory factory = new GAMessageFactory();
	// Elements made by DOMDocumentFactory hold their text as W3C DOM nodes too.
	DOMDocumentFactory domFactory = new DOMDocumentFactory();
	// addText returns the element itself, so the cast yields the element already carrying its
	// text.
	DOMElement firstData = (DOMElement) domFactory.createElement("aData").addText("first");
	DOMElement secondData = (DOMElement) domFactory.createElement("aData").addText("second");

	TGetSyncResponse response = new TGetSyncResponse();
	response.setCoupling(TCoupling.STRONG);
	response.setHandle("handle1");
	response.setData(factory.buildTData(new DOMElement[] { firstData, secondData }));
	TPost post = new TPost();
	post.setCoupling(TCoupling.WEAK);
	post.setLease(factory.buildTLease(5));

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(response);
	prims.add(post);
	// The message goes through buildDocument so that the matchers below test the marshalled XML
	// rather than the JAXB objects.
	message = factory.buildDocument(factory.buildJAXBGAMessage(prims));
    }

    /**
     * Each expected data element is parsed from text into a control document and compared by
     * XMLUnit similarity, so only aData elements with the texts first and second match.
     */
    private static Matcher<TGAPrimitive> response(String handle) throws SAXException,
	    IOException, DocumentException {
	return getSyncResponse(coupling(TCoupling.STRONG), handle(equalTo(handle)),
		data(xmlElementEquivalent(XMLUnit.buildControlDocument("<aData>first</aData>")),
			xmlElementEquivalent(XMLUnit.buildControlDocument("<aData>second</aData>"))));
    }

    private static Matcher<TGAPrimitive> postWithLease() {
	return post(coupling(TCoupling.WEAK), lease(leaseValue(5)));
    }

    @Test
    public void testTwoPrimitivesMatch() throws SAXException, IOException,
	    DocumentException {
	// The primitive matchers follow the message's order: response first, then post.
	assertThat(message, asGAMessage(response("handle1"), postWithLease()));
    }

    @Test
    public void testMismatches() throws SAXException, IOException, DocumentException {
	// handle2 differs from the built handle1, the next assertion swaps the two primitives, and the
	// last asks for a third primitive that the message lacks.
	assertThat(message, not(asGAMessage(response("handle2"), postWithLease())));
	assertThat(message, not(asGAMessage(postWithLease(), response("handle1"))));
	assertThat(message, not(asGAMessage(response("handle1"), postWithLease(),
		endGet())));
    }

    @Test
    public void testNotAGAMessage() throws SAXException, IOException {
	// Even with no primitive matchers, a root that is not a GA message must fail.
	assertThat(XMLUnit.buildTestDocument("<notAGAMessage/>"), not(asGAMessage()));

	ClassLoader loader = TestGAMessageMatch.class.getClassLoader();
	// The resource is looked up on the class path, and getResource returns null when it is
	// missing.
	Document setupGet = XMLUnit.buildTestDocument(new InputSource(loader.getResource(
		"GASetupGet.xml").toString()));
	// Two GA messages of different kinds must not be found similar.
	assertThat(setupGet, not(xmlDocumentEquivalent(loader, "GAPost.xml")));
    }

}
