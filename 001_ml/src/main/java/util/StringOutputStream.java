/*
 * Collects bytes written through the OutputStream API in a StringWriter, and getString returns
 * them as text.
 */
package util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

public class StringOutputStream extends OutputStream {

	StringWriter writer = new StringWriter();

	public void write(int b) throws IOException {

		// Each byte is stored as one char with the same code, with no charset decoding.
		writer.write(b);
	}

	public void close() throws IOException {
		writer.close();
	}

	public void flush() throws IOException {
		writer.flush();
	}

	public String getString() {
		return writer.getBuffer().toString();
	}

}
