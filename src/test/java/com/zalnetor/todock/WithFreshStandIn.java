package com.zalnetor.todock;

import org.junit.After;
import org.junit.Before;

/** Tests that each need a stand-in server of their own, as they save state there. */
public abstract class WithFreshStandIn {
	protected StandIn stub;

	@Before
	public void start() throws Exception {
		stub = new StandIn();
	}

	@After
	public void stop() {
		stub.close();
	}
}
