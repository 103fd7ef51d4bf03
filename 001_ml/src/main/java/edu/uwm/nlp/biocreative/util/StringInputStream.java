package edu.uwm.nlp.biocreative.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a string as bytes, one byte per char, the counterpart of util.StringOutputStream.
 */
public class StringInputStream extends ByteArrayInputStream {

	public StringInputStream(String s) {
		// ISO-8859-1 gives one byte per char below 256; any other char becomes '?'.
		super(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
