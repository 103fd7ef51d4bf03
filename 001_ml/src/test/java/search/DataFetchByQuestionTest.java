/*
 * Sets up a concept table, a question file and local pages for the search step. It then runs the
 * question fetcher from a given question number and checks the host list it writes. QAData is
 * emptied and recreated and the page folder deleted, so the hosts file reflects this run only.
 */
package search;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import indexer.Fixtures;
import experiment.ProcessTextByMMTXTest;

public class DataFetchByQuestionTest {
	@Test
	public void recordsTheHostsFoundForTheConceptsOfEachQuestion() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		FileUtils.deleteDirectory(new File("data/QAData"));
		new File("data/QAData").mkdirs();
		FileUtils.deleteDirectory(new File("data/google"));
		Fixtures.write("data/nlmqueswithkeyphrase.xml", "<Annotations><Questions>"
				+ "<Question><Id>1</Id><Text>What adverse effects does captopril have?</Text></Question>"
				+ "<Question><Id>2</Id><Text>Is a cold a sign of heart failure?</Text></Question>"
				+ "<Question><Id>10</Id><Text>Does enalapril cause a cough?</Text></Question></Questions></Annotations>");
		// the pages the Google stand-in searches (setting googlePages)
		Fixtures.write("data/google/a.html", "http://www.heart.example.org/chf\n<html><head><title>Heart failure</title></head>"
				+ "<body><p>Congestive heart failure and its signs.</p></body></html>");
		// Each page file starts with its URL on the first line; the hosts listed in the result are
		// those of these URLs.
		Fixtures.write("data/google/b.txt", "http://drugs.example.com/enalapril\nEnalapril\nEnalapril is an ACE inhibitor.");
		Fixtures.write("data/google/c.txt", "http://www.captopril.example.net/\nCaptopril\nCaptopril and its adverse effects.");
		// from question 2 on: questions 2 and 10
		DataFetchByQuestion.main(new String[] { "2" });
		// Question 1 is skipped, so the host of the captopril page is not in the list.
		assertEquals("drugs.example.com\nwww.heart.example.org\n",
				FileUtils.readFileToString(new File("data/QAData/hosts.txt")));
	}
}
