package org.ow2.choreos.xsa.xsb.gaPrimitives.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the message-building and primitive-reading tests together as one suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ TestGAMessageBuild.class, TestGAPrimitivesRead.class })
public class AllTests {

}
