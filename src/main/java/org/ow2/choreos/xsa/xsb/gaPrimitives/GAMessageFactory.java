/*
 * Turns the parts of a GA exchange into JAXB objects and moves whole messages between those
 * objects and XML. The scope, lease, timeout and data builders make the fields of primitives.
 * buildJAXBGAMessage wraps a list of primitives into one GaMessage, which buildDocument marshals
 * to a DOM document. The two buildGAMessage methods unmarshal a file or a DOM document back into a
 * GaMessage. The instance keeps no state except the element factory it uses for wrapping.
 */
package org.ow2.choreos.xsa.xsb.gaPrimitives;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.dom.DOMResult;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubsubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.GaMessage;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.ObjectFactory;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the parts of a GA message, renders a GaMessage to a DOM document and parses a GaMessage
 * back from an XML file or a DOM document.
 */
public class GAMessageFactory {

    /**
     * Makes the JAXB element that names each primitive by its kind; only buildJAXBGAMessage uses
     * it.
     */
    private ObjectFactory jaxbFactory = new ObjectFactory();

    public TScope buildTScopeFromDOM(Element mainscope, Element subscope,
	    Element subsubscope) {
	// Each of the three levels gets a fresh wrapper holding the given element as its any content,
	// so the arguments land in mainscope, subscope and subsubscope in that order.
	TScope scope = new TScope();
	scope.setMainscope(new TMainscope());
	scope.getMainscope().setAny(mainscope);
	scope.setSubscope(new TSubscope());
	scope.getSubscope().setAny(subscope);
	scope.setSubsubscope(new TSubsubscope());
	scope.getSubsubscope().setAny(subsubscope);
	return scope;
    }

    /**
     * @return a lease that lasts forever for a negative value, else one of the given value.
     */
    public TLease buildTLease(int value) {
	TLease lease = new TLease();
	// Only a negative value means forever: -1 gives a Forever marker and no value, while 0 and 5
	// are stored as the values 0 and 5.
	if (value < 0) {
	    lease.setForever(new TLease.Forever());
	} else {
	    lease.setValue(value);
	}
	return lease;
    }

    /**
     * @return a timeout that waits without end for a negative value, else one of the given value.
     */
    public TWait buildTWait(int value) {
	TWait timeout = new TWait();
	// Same rule as for leases: -1 sets the Wait marker, and 0 or any positive number is stored as
	// it is.
	if (value < 0) {
	    timeout.setWait(new TWait.Wait());
	} else {
	    timeout.setValue(value);
	}
	return timeout;
    }

    public TData buildTData(DOMElement[] elements) {
	TData data = new TData();
	// The elements are added in array order to the new data's list; an empty array gives data with
	// no elements.
	data.getAny().addAll(Arrays.asList(elements));
	return data;
    }

    /**
     * Wraps each primitive, in order, as the element of its own kind.
     */
    public GaMessage buildJAXBGAMessage(List<TGAPrimitive> primitives) {
	GaMessage message = new GaMessage();
	// A primitive whose class fits none of the tests below is left out of the message, and the
	// tests run in this order, so the first one that fits picks the wrapper.
	for (TGAPrimitive primitive : primitives) {
	    if (primitive instanceof TPost) {
		message.getGAPrimitive().add(jaxbFactory.createPost((TPost) primitive));
	    } else if (primitive instanceof TSetupGet) {
		message.getGAPrimitive().add(jaxbFactory.createSetupGet((TSetupGet) primitive));
	    } else if (primitive instanceof TSetupGetResponse) {
		message.getGAPrimitive().add(
			jaxbFactory.createSetupGetResponse((TSetupGetResponse) primitive));
	    } else if (primitive instanceof TGetAsync) {
		message.getGAPrimitive().add(jaxbFactory.createGetAsync((TGetAsync) primitive));
	    } else if (primitive instanceof TGetSync) {
		message.getGAPrimitive().add(jaxbFactory.createGetSync((TGetSync) primitive));
	    } else if (primitive instanceof TGetSyncResponse) {
		message.getGAPrimitive().add(
			jaxbFactory.createGetSyncResponse((TGetSyncResponse) primitive));
	    } else if (primitive instanceof TEndGet) {
		message.getGAPrimitive().add(jaxbFactory.createEndGet((TEndGet) primitive));
	    } else if (primitive instanceof TEndGetAsync) {
		message.getGAPrimitive().add(
			jaxbFactory.createEndGetAsync((TEndGetAsync) primitive));
	    }
	}
	return message;
    }

    /**
     * @return a namespace-aware DOM document holding the message.
     */
    public Document buildDocument(GaMessage message) throws JAXBException {
	DOMResult result = new DOMResult();
	// A new JAXB context is built on every call; since the result has no node set, the marshaller
	// creates a new Document, which getNode then returns.
	JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(message, result);
	return (Document) result.getNode();
    }

    public GaMessage buildGAMessage(File file) throws JAXBException {
	// The cast expects the root element to unmarshal as a GaMessage; the context comes from the
	// same ObjectFactory used for marshalling.
	return (GaMessage) JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller()
		.unmarshal(file);
    }

    public GaMessage buildGAMessage(Document document) throws JAXBException {
	// Same unmarshalling as for a file, but reading from an in-memory DOM document.
	return (GaMessage) JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller()
		.unmarshal(document);
    }
}
