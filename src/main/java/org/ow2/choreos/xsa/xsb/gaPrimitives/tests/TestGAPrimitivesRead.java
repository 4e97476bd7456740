/*
 * Reads each expected GA XML resource into a GaMessage and checks its fields with composed
 * Hamcrest matchers from GAMessageMatchers. It then serializes the message again and checks it is
 * equivalent to the file it came from. Each test only builds its matcher and hands it to
 * processXmlFile, which does the round trip, so a single resource serves as both a parse check and
 * a build check. The scope and data references are parsed once in @BeforeClass and only read by
 * the tests.
 */
package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.IsEqual.equalTo;
import static org.ow2.choreos.xsa.xsb.gaPrimitives.tests.GAMessageMatchers.*;
import static org.ow2.choreos.xsa.xsb.utils.xml.IsXMLDocumentEquivalent.xmlDocumentEquivalent;
import static org.ow2.choreos.xsa.xsb.utils.xml.IsXMLElementEquivalent.xmlElementEquivalent;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.custommonkey.xmlunit.XMLUnit;
import org.dom4j.DocumentException;
import org.hamcrest.Matcher;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.choreos.xsa.xsb.gaPrimitives.GAMessageFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TPolicy;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.GaMessage;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TestGAPrimitivesRead {

    private GAMessageFactory factory = new GAMessageFactory();

    /**
     * Held as whole Documents and passed to xmlElementEquivalent, which compares them with
     * elements decoded from the files.
     */
    private static Document eltMainscope;
    private static Document eltSubscope;
    private static Document eltSubsubscope;
    private static Document eltData;

    private static ClassLoader loader;

    @BeforeClass
    public static void beforeTestClass() throws SAXException, IOException,
	    DocumentException {
	// These are the same literals TestGAMessageBuild uses, so read and build tests agree on scope
	// ids id1, id2, id3 and the data text.
	eltMainscope = XMLUnit
		.buildControlDocument("<mainscopeId>id1</mainscopeId>");
	eltSubscope = XMLUnit
		.buildControlDocument("<subscopeId>id2</subscopeId>");
	eltSubsubscope = XMLUnit
		.buildControlDocument("<subsubscopeId>id3</subsubscopeId>");

	eltData = XMLUnit.buildControlDocument("<aData>some text</aData>");

	// for reading files located in this test's resources
	loader = TestGAMessageBuild.class.getClassLoader();
    }

    @Test
    public void TestEndGetRead() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {

	// The expected end-get is described only by its handle.
	Matcher<GaMessage> matcher = gaMessage(endGet(handle(equalTo("handle1"))));
	processXmlFile("GAEndGet.xml", matcher);
    }

    @Test
    public void TestGetAsync1Read() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	Matcher<GaMessage> matcher = gaMessage(getAsync(
		coupling(TCoupling.ANY), handle(equalTo("handle1")),
		callback("callback1")));
	processXmlFile("GAGetAsync1.xml", matcher);
    }

    @Test
    public void TestGetAsync2Read() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	// Same expectations as TestGetAsync1Read, so both resource files must decode to the same
	// get-async fields.
	Matcher<GaMessage> matcher = gaMessage(getAsync(
		coupling(TCoupling.ANY), handle(equalTo("handle1")),
		callback("callback1")));
	processXmlFile("GAGetAsync2.xml", matcher);
    }

    @Test
    public void TestGetSync1Read() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	// GAGetSync1.xml is the file testGetSync1 matches after building a timeout from -1. Here that
	// timeout must satisfy timeoutWait().
	Matcher<GaMessage> matcher = gaMessage(getSync(
		coupling(TCoupling.WEAK), handle(equalTo("handle1")),
		policy(TPolicy.COPY), timeout(timeoutWait())));
	processXmlFile("GAGetSync1.xml", matcher);
    }

    @Test
    public void TestGetSync2Read() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	Matcher<GaMessage> matcher = gaMessage(getSync(
		coupling(TCoupling.WEAK), handle(equalTo("handle1")),
		policy(TPolicy.COPY_ALL), timeout(timeoutValue(100))));
	processXmlFile("GAGetSync2.xml", matcher);
    }

    @Test
    public void TestGetSyncResponseRead() throws JAXBException,
	    URISyntaxException, ParserConfigurationException, IOException,
	    SAXException, DocumentException {
	// GAGetSyncResponse.xml is only read in these tests. Its data element must be equivalent to
	// <aData>some text</aData>.
	Matcher<GaMessage> matcher = gaMessage(getSyncResponse(
		coupling(TCoupling.STRONG), handle(equalTo("handle1")),
		data(xmlElementEquivalent(eltData))));
	processXmlFile("GAGetSyncResponse.xml", matcher);
    }

    @Test
    public void TestPostRead() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	// Checks coupling, all three scope levels in order, the data element and correlation. The
	// lease that testPost sets is not matched here.
	Matcher<GaMessage> matcher = gaMessage(post(
		coupling(TCoupling.STRONG),
		scope(xmlElementEquivalent(eltMainscope),
			xmlElementEquivalent(eltSubscope),
			xmlElementEquivalent(eltSubsubscope)),
		data(xmlElementEquivalent(eltData)),
		correlation(equalTo("correlation1"))));
	processXmlFile("GAPost.xml", matcher);
    }

    @Test
    public void TestSetupGetRead() throws JAXBException, URISyntaxException,
	    ParserConfigurationException, IOException, SAXException,
	    DocumentException {
	Matcher<GaMessage> matcher = gaMessage(setupGet(
		coupling(TCoupling.WEAK),
		scope(xmlElementEquivalent(eltMainscope),
			xmlElementEquivalent(eltSubscope),
			xmlElementEquivalent(eltSubsubscope)),
		handle(equalTo("handle1")),
		correlation(equalTo("correlation1"))));
	processXmlFile("GASetupGet.xml", matcher);
    }

    /**
     * getResource returns null for a name that is not on the classpath, and toURI then throws
     * NullPointerException. Turning the URI into a File works only when the resource is a plain
     * file, not an entry inside a jar.
     */
    protected void processXmlFile(String filename,
	    Matcher<GaMessage> matcher) throws URISyntaxException,
	    JAXBException, ParserConfigurationException, IOException,
	    SAXException, DocumentException {
	File source = new File(getClass().getClassLoader()
		.getResource(filename).toURI());
	// Unmarshals the file straight into the JAXB GaMessage that the matcher inspects.
	GaMessage message = factory.buildGAMessage(source);

	// parsing test
	assertThat(message, matcher);

	// Rebuilding from the parsed message catches fields that parse correctly but are lost or
	// reshaped on output.
	Document docResult = factory.buildDocument(message);

	// building test
	assertThat(docResult, xmlDocumentEquivalent(source));
    }

}
