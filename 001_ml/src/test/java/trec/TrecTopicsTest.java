/*
 * Checks that TrecTopics.getTopics reads a topic file into a map from topic number to a map from
 * tag name to that tag's text.
 */
package trec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Test;

public class TrecTopicsTest {
	@Test
	public void readsTopicsByNumberAndTag() throws Exception {
		File f = File.createTempFile("topics", ".txt");
		FileWriter w = new FileWriter(f);
		w.write("<top>\n<num> Number: 351\n<title> Falkland petroleum exploration\n"
				+ "<desc> Description:\nWhat information is available\non petroleum?\n"
				+ "<narr> Narrative:\nAny document discussing it.\n</top>\n\n"
				+ "<top>\n<num> Number: 352\n<title> British Chunnel impact\n</top>\n");
		w.close();
		Map<String, Map<String, String>> topics = TrecTopics.getTopics(f.getPath());
		assertEquals(2, topics.size());
		Map<String, String> t = topics.get("351");
		assertEquals("Falkland petroleum exploration", t.get("title"));
		// Fields spanning lines are joined with spaces and lose their label but keep a leading
		// space; a topic with only a title still parses.
		assertEquals(" What information is available on petroleum?", t.get("desc"));
		assertEquals(" Any document discussing it.", t.get("narr"));
		assertEquals("British Chunnel impact", topics.get("352").get("title"));
	}
}
