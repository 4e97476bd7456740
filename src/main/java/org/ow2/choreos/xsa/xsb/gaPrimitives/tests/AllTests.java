package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the message-building, primitive-reading and message-matching tests together as one suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ TestGAMessageBuild.class, TestGAPrimitivesRead.class,
	TestGAMessageMatch.class })
public class AllTests {

}
