package com.zalnetor.todock;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the stand-in server of stubs/ in its own process on 127.0.0.1, as the README's start does. */
public final class StandIn implements AutoCloseable {
	private final Process process;
	public final int httpPort;
	public final int ftpPort;
	public final File work;

	public StandIn(String... settings) throws Exception {
		work = new File("target/stub-work-" + System.nanoTime());
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, "stub.StubServer",
				"http=0", "ftp=0", "work=" + work.getPath()));
		cmd.addAll(java.util.Arrays.asList(settings));
		process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		Matcher m = null;
		while ((line = out.readLine()) != null && !(m = Pattern.compile("STUB READY http=(\\d+) ftp=(\\d+)").matcher(line)).find()) {
			// output before the ready line
		}
		if (line == null) {
			throw new IllegalStateException("stand-in did not start");
		}
		httpPort = Integer.parseInt(m.group(1));
		ftpPort = Integer.parseInt(m.group(2));
	}

	/** What the login screen's URL area takes: this machine's loopback address and the port. */
	public String host() {
		return "127.0.0.1:" + httpPort;
	}

	@Override
	public void close() {
		process.destroy();
		try {
			process.waitFor(); // stopped means its ports are closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
