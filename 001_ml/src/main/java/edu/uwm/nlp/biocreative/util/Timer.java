package edu.uwm.nlp.biocreative.util;

import java.io.PrintStream;

/**
 * A named timer started when it is made.
 */
public class Timer {

	String name;
	/**
	 * Set when the object is made, since field initializers run before the constructor body.
	 */
	long start = System.currentTimeMillis();

	public Timer(String name) {
		this.name = name;
	}

	/**
	 * Prints the name and the milliseconds since the timer was made.
	 */
	public void outTime(PrintStream out) {
		// Wall-clock time, so a change of the system clock shifts the figure.
		out.println(name + " time:" + (System.currentTimeMillis() - start) + "ms");
	}
}
