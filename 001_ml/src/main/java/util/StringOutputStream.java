package util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

/**
 * Collects written bytes as chars; each byte becomes one char with no decoding, so only
 * single-byte text comes out unchanged.
 */
public class StringOutputStream extends OutputStream {

	StringWriter writer2 = new StringWriter();

	public void write(int arg0) throws IOException {

		writer2.write(arg0);
	}

	public void close() throws IOException {
		writer2.close();
	}

	public void flush() throws IOException {
		writer2.flush();
	}

	public String getString() {
		return writer2.getBuffer().toString();
	}

}
