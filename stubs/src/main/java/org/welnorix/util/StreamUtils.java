package org.welnorix.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stands in for StreamUtils of the org.welnorix clustering framework (not served by any registry):
 * reads a stream to its end, through commons-io.
 */
public class StreamUtils {
	public static byte[] readFully(InputStream in) throws IOException {
		return IOUtils.toByteArray(in);
	}
}
