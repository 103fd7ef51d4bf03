package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import indexer.Fixtures;

public class RunnerTest {

	/** HTML Tidy (Debian's /usr/bin/tidy at the path main names) on c:/test.html, then with no input. */
	@Test(timeout = 20000)
	public void runsTidyAndReturnsItsWholeOutput() throws Exception {
		Path tidy = Paths.get("C:/software/tidy/tidy.exe");
		Files.createDirectories(tidy.getParent());
		Files.deleteIfExists(tidy);
		// The link lets the fixed path main uses run the tidy installed on the system.
		Files.createSymbolicLink(tidy, Paths.get("/usr/bin/tidy"));
		// On Linux "c:" is a relative folder, made so the input file can be written.
		Files.createDirectories(Paths.get("c:"));
		Files.write(Paths.get("c:/test.html"), "<title>Tidy test</title>\n<p>One\n<p>Two <b>bold</b>\n".getBytes());
		String out = Fixtures.stdout(() -> Runner.main(new String[0]));
		// The output is tidy's html, then a "==error" line and the error stream.
		assertTrue(out, out.contains("<p>One</p>\n<p>Two <b>bold</b></p>\n</body>\n</html>\n\n==error\n"));
		assertTrue(out, out.contains("Tidy found 2 warnings and 0 errors!"));

		// without an input stream the command gets an empty standard input
		StringBuffer html = new StringBuffer();
		StringBuffer err = new StringBuffer();
		// tidy exits with 1 when it gives warnings but no errors.
		assertEquals(1, new Runner("C:/software/tidy/tidy.exe").run(html, err));
		assertTrue(html.toString(), html.toString().endsWith("<title></title>\n</head>\n<body>\n</body>\n</html>\n"));
		assertTrue(err.toString(), err.toString().contains("Tidy found 1 warning"));
	}

	/** Without an out buffer a long output goes to standard out and cannot block the command. */
	@Test(timeout = 20000)
	public void drainsOutputWithoutABuffer() throws Exception {
		// 30000 lines exceed a typical pipe buffer, so undrained output would block until the
		// timeout.
		String out = Fixtures.stdout(() -> assertEquals(0, new Runner("seq 30000").run(null, null)));
		assertTrue(out.endsWith("\n29999\n30000\n"));
	}
}
