/*
 * Writes a folder of question files, stores them through GetAllQuestions into the embedded Derby
 * database, and reads back each question's content and type over JDBC.
 */
package input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class GetAllQuestionsTest {
	@Test
	public void storesEveryTxtFileWithItsType() throws Exception {
		// Removes the Derby database folder so the QUESTION table holds only this run.
		FileUtils.deleteDirectory(new File("mydb"));
		File dir = new File("questions");
		FileUtils.deleteDirectory(dir);
		FileUtils.writeStringToFile(new File(dir, "a.txt"), "How should otitis media\nbe treated?", "UTF-8");
		FileUtils.writeStringToFile(new File(dir, "b.txt"), "Fever in an infant.", "UTF-8");
		// Not a .txt file, so it must not appear in the table.
		FileUtils.writeStringToFile(new File(dir, "c.doc"), "What is this?", "UTF-8");

		new GetAllQuestions().getQuestion("questions/");

		// Ordered by content, so the infant question comes first.
		ResultSet rs = DriverManager.getConnection("jdbc:derby:mydb").createStatement()
				.executeQuery("select CONTENT, TYPE from QUESTION order by CONTENT");
		rs.next();
		assertEquals("Fever in an infant.", rs.getString(1));
		// b.txt gets type Question.types.length, while a.txt below gets 1.
		assertEquals(Question.types.length, rs.getInt(2));
		rs.next();
		// The line break is removed, not replaced, so media and be join.
		assertEquals("How should otitis mediabe treated?", rs.getString(1));
		assertEquals(1, rs.getInt(2));
		assertFalse(rs.next());
	}
}
