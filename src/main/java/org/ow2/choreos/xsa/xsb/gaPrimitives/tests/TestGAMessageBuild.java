/*
 * Builds each kind of GA primitive in memory, serializes it, and checks the result against an
 * expected XML resource. Every test follows the same path. It fills in a primitive's fields and
 * puts it alone in a list. GAMessageFactory.buildJAXBGAMessage wraps that list into a GaMessage,
 * and buildDocument turns the message into a W3C Document. The Document is then compared by XML
 * equivalence with a file found through the class loader. The scope and data elements are parsed
 * once in the @BeforeClass method and shared by all tests, which only read them.
 * TestGAPrimitivesRead parses the same resource files back, so editing one affects both
 * directions.
 */
package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.ow2.choreos.xsa.xsb.utils.xml.IsXMLDocumentEquivalent.xmlDocumentEquivalent;

import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.custommonkey.xmlunit.XMLUnit;
import org.dom4j.DocumentException;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.SAXReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.choreos.xsa.xsb.gaPrimitives.GAMessageFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TPolicy;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.GaMessage;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.ObjectFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TScope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class TestGAMessageBuild {

    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own factory.
     */
    private GAMessageFactory factory = new GAMessageFactory();
    private ObjectFactory jaxbFactory = new ObjectFactory();

    private static Element eltMainscope;
    private static Element eltSubscope;
    private static Element eltSubsubscope;
    /**
     * Typed as a dom4j DOMElement because buildTData takes an array of that type.
     */
    private static DOMElement eltData;
    private static String callback;

    /**
     * Finds the expected XML files on the test classpath by bare file name.
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void beforeTestClass() throws SAXException, IOException,
	    DocumentException {
	// XMLUnit parses each literal into a W3C Document, and only its root element is kept: for
	// example <mainscopeId> with text id1.
	eltMainscope = XMLUnit
		.buildControlDocument("<mainscopeId>id1</mainscopeId>")
		.getDocumentElement();
	eltSubscope = XMLUnit.buildControlDocument(
		"<subscopeId>id2</subscopeId>").getDocumentElement();
	eltSubsubscope = XMLUnit.buildControlDocument(
		"<subsubscopeId>id3</subsubscopeId>").getDocumentElement();

	// A SAXReader backed by DOMDocumentFactory makes dom4j build nodes that also implement W3C
	// DOM, so the root can be cast to DOMElement. A default SAXReader would build plain dom4j
	// elements, and the cast would throw ClassCastException.
	DOMDocumentFactory domFactory = new DOMDocumentFactory();
	SAXReader reader = new SAXReader(domFactory);
	// createCopy returns a deep copy detached from the parsed document, so the element has no
	// parent when it is placed into the message data.
	eltData = (DOMElement) reader.read(new StringReader("<aData>some text</aData>")).getRootElement()
		.createCopy();

	// Both GetAsync build tests use this value, and it must match the callback written in their
	// expected files.
	callback = "callback1";

	// for reading files located in this test's resources
	loader = TestGAMessageBuild.class.getClassLoader();
    }

    /**
     * Sets every field a post carries (coupling, three-level scope, correlation, lease and one
     * data element) and expects output equivalent to GAPost.xml. TestPostRead also parses that
     * file.
     */
    @Test
    public void testPost() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TPost postMessage = new TPost();
	postMessage.setCoupling(TCoupling.STRONG);
	TScope scope = factory.buildTScopeFromDOM(eltMainscope, eltSubscope,
		eltSubsubscope);
	postMessage.setScope(scope);
	postMessage.setCorrelation("correlation1");
	// The lease is built from -1 through the factory. The expected file fixes how that value must
	// be written.
	postMessage.setLease(factory.buildTLease(-1));

	// Data takes an array of elements. Here it holds only eltData.
	TData data = factory.buildTData(new DOMElement[] { eltData });
	postMessage.setData(data);

	// The single primitive is still passed as a list because buildJAXBGAMessage takes a list of
	// primitives.
	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(postMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	// Marshals the JAXB message into a W3C Document, so it is compared as a document rather than
	// as text.
	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAPost.xml"));

    }

    /**
     * A setup-get carries a handle in addition to coupling, scope and correlation, but has no
     * lease or data.
     */
    @Test
    public void testSetupGet() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TSetupGet setupGetMessage = new TSetupGet();
	setupGetMessage.setCoupling(TCoupling.WEAK);
	TScope scope = factory.buildTScopeFromDOM(eltMainscope, eltSubscope,
		eltSubsubscope);
	setupGetMessage.setScope(scope);
	setupGetMessage.setCorrelation("correlation1");
	setupGetMessage.setHandle("handle1");

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(setupGetMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GASetupGet.xml"));
    }

    /**
     * Only coupling ANY, the handle and the callback are set. Scope and correlation stay unset.
     */
    @Test
    public void testGetAsync1() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TGetAsync getAsync1Message = new TGetAsync();
	getAsync1Message.setCoupling(TCoupling.ANY);
	getAsync1Message.setHandle("handle1");
	getAsync1Message.setCallback(callback);

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(getAsync1Message);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAGetAsync1.xml"));
    }

    /**
     * Builds exactly the same message as testGetAsync1, so GAGetAsync1.xml and GAGetAsync2.xml
     * must both be equivalent to one serialized document.
     */
    @Test
    public void testGetAsync2() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	// GA message building
	TGetAsync getAsyncMessage = new TGetAsync();
	getAsyncMessage.setCoupling(TCoupling.ANY);
	getAsyncMessage.setHandle("handle1");
	getAsyncMessage.setCallback(callback);

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(getAsyncMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAGetAsync2.xml"));
    }

    /**
     * Uses policy COPY and a timeout built from -1. GAGetSync1.xml must hold what that produces,
     * and TestGetSync1Read expects the same file to decode as timeoutWait().
     */
    @Test
    public void testGetSync1() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	// GA message building
	TGetSync getSyncMessage = new TGetSync();
	getSyncMessage.setCoupling(TCoupling.WEAK);
	getSyncMessage.setHandle("handle1");
	getSyncMessage.setPolicy(TPolicy.COPY);
	getSyncMessage.setTimeout(factory.buildTWait(-1));

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(getSyncMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAGetSync1.xml"));
    }

    /**
     * Differs from testGetSync1 only in policy COPY_ALL and a timeout built from 100.
     * TestGetSync2Read reads this back as timeoutValue(100).
     */
    @Test
    public void testGetSync2() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TGetSync getSyncMessage = new TGetSync();
	getSyncMessage.setCoupling(TCoupling.WEAK);
	getSyncMessage.setHandle("handle1");
	getSyncMessage.setPolicy(TPolicy.COPY_ALL);
	getSyncMessage.setTimeout(factory.buildTWait(100));

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(getSyncMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAGetSync2.xml"));
    }

    /**
     * An end-get sets only a handle. Coupling, scope and the other fields stay unset.
     */
    @Test
    public void testEndGet() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TEndGet endGetMessage = new TEndGet();
	endGetMessage.setHandle("handle1");

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(endGetMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAEndGet.xml"));
    }

    /**
     * Same shape as testEndGet, but with a TEndGetAsync, so only the primitive type passed to
     * buildJAXBGAMessage changes.
     */
    @Test
    public void testEndGetAsync() throws TransformerFactoryConfigurationError,
	    TransformerException, JAXBException, ParserConfigurationException,
	    URISyntaxException, IOException, SAXException, DocumentException {
	TEndGetAsync endGetAsyncMessage = new TEndGetAsync();
	endGetAsyncMessage.setHandle("handle1");

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(endGetAsyncMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result, xmlDocumentEquivalent(loader, "GAEndGetAsync.xml"));
    }

    /**
     * A setup-get response carries just the handle.
     */
    @Test
    public void testSetupGetResponse()
	    throws TransformerFactoryConfigurationError, TransformerException,
	    JAXBException, ParserConfigurationException, URISyntaxException,
	    IOException, SAXException, DocumentException {
	TSetupGetResponse setupGetResponseMessage = new TSetupGetResponse();
	setupGetResponseMessage.setHandle("handle1");

	ArrayList<TGAPrimitive> prims = new ArrayList<TGAPrimitive>();
	prims.add(setupGetResponseMessage);

	GaMessage message = factory.buildJAXBGAMessage(prims);

	Document result = factory.buildDocument(message);

	assertThat(result,
		xmlDocumentEquivalent(loader, "GASetupGetResponse.xml"));
    }

}
