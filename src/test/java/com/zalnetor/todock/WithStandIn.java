package com.zalnetor.todock;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests of a class that share one stand-in server, started before them and stopped after. */
public abstract class WithStandIn {
	protected static StandIn stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = new StandIn();
	}

	@AfterClass
	public static void stop() {
		stub.close();
	}
}
