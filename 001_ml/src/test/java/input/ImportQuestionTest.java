/*
 * Copies two question resources to the paths ImportQuestion reads, runs it with createDB, counts
 * rows of the Derby tables over JDBC, then deletes one question through JPA to check what the join
 * table and classification table keep.
 */
package input;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ImportQuestionTest {
	/**
	 * Returns the first column of the first row, which for a count(*) query is the row count.
	 */
	static int count(Statement st, String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void createsDatabaseAndImportsQuestions() throws Exception {
		// Both resources go where the import reads them: the dataFolder setting and a fixed
		// C:\data\qapair path.
		FileUtils.copyURLToFile(getClass().getResource("nlmqueswithkeyphrase.xml"),
				new File(Messages.getString("dataFolder") + "nlmqueswithkeyphrase.xml"));
		FileUtils.copyURLToFile(getClass().getResource("pair.xml"), new File("C:\\data\\qapair\\pair.xml"));

		// createDB builds the questionsdb database and imports both files.
		ImportQuestion.main(new String[] { "createDB" });

		Statement st = DriverManager.getConnection("jdbc:derby:questionsdb").createStatement();
		// Expected counts after the import: two sources, three classifications, four methods.
		assertEquals(2, count(st, "select count(*) from source"));
		assertEquals(3, count(st, "select count(*) from classification"));
		assertEquals(4, count(st, "select count(*) from method"));
		assertEquals(3, count(st, "select count(*) from nlmquestion"));
		// A question keeps its original text and links to its source by id, here NLH.
		assertEquals(1, count(st, "select count(*) from nlmquestion q join source s on q.source = s.id"
				+ " where s.name = 'NLH' and q.original = 'is aspirin useful after a heart attack?'"));
		// etiology is listed twice but linked once
		assertEquals(3, count(st, "select count(*) from nlmques2class"));
		// The question with keyword otitis media is linked to treatment exactly once.
		assertEquals(1, count(st, "select count(*) from nlmques2class j join classification c on j.classId = c.id"
				+ " join nlmquestion q on j.questionId = q.id where c.description = 'treatment' and q.keyword = 'otitis media'"));

		// removing a question keeps its classifications
		EntityManager em = Persistence.createEntityManagerFactory("QuestionsPU").createEntityManager();
		// The delete runs in a transaction; commit makes it visible to the JDBC statement st.
		em.getTransaction().begin();
		// getSingleResult fails unless exactly one question has this keyword.
		em.remove(em.createQuery("SELECT n FROM Nlmquestion n WHERE n.keyword = 'fever child'").getSingleResult());
		em.getTransaction().commit();
		// Removing the question drops its join rows, from 3 to 1, but leaves all three
		// classifications.
		assertEquals(3, count(st, "select count(*) from classification"));
		assertEquals(1, count(st, "select count(*) from nlmques2class"));
	}
}
