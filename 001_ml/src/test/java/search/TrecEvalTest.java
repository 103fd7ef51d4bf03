/*
 * Writes three HTML pages, two topic files and two gold-standard files under fixed paths, then
 * indexes the pages with the genomics indexer. It then runs the evaluator for documents and for
 * passages and checks figures in its report files. gold reads the written pages to find spans, so
 * the pages must exist before the gold files are built.
 */
package search;

import static org.junit.Assert.assertTrue;

import indexer.GenomicTrecIndexer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class TrecEvalTest {
	static final String HTML = "Z:/corpora/GENOME_TREC_2006/orig/unzipped/";
	/**
	 * Each row holds pmid, title, then the sentences placed under the Abstract and the Results
	 * headings.
	 */
	static final String[][] DOCS = {
			{ "111", "Captopril in heart failure", "Captopril improved survival in heart failure.",
					"Cough was the main adverse effect." },
			{ "222", "Enalapril trial", "Enalapril lowered blood pressure in heart failure.", "Heart failure did not worsen." },
			{ "333", "Prion proteins", "PrnP misfolding causes mad cow disease.", "Cattle were tested." } };

	/** Genomics pages, their index built by GenomicTrecIndexer, topics and gold spans. */
	static String genomicsSample() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		// Deleting the whole corpus root removes any index and gold files from an earlier run.
		FileUtils.deleteDirectory(new File("Z:/corpora"));
		for (String[] d : DOCS)
			FileUtils.writeStringToFile(new File(HTML + d[0] + ".html"), "<html><head><title>" + d[1]
					+ "</title></head><body><h2>Abstract</h2><p>" + d[2] + "</p><h2>Results</h2><p>" + d[3]
					+ "</p></body></html>", "ISO-8859-1");
		FileUtils.writeStringToFile(new File("trec/2006topics.txt"), "<160>What is the role of captopril in heart failure?\n");
		FileUtils.writeStringToFile(new File("trec/2007topics.txt"), "<200>What causes mad cow disease?\n");
		// Topic 160's gold span is the Abstract sentence of 222; topic 200's is the Abstract
		// sentence of 333.
		FileUtils.writeStringToFile(new File("Z:/corpora/GENOMIC_TREC_2007/final.goldstd.tsv.txt"), gold("160", 1, 2));
		FileUtils.writeStringToFile(new File("Z:/corpora/GENOMIC_TREC_2007/trecgen2007.gold.standard.tsv.txt"),
				gold("200", 2, 2));
		GenomicTrecIndexer.main(new String[] { HTML });
		return "Z:/corpora/GENOME_TREC_2006/trecindexwithsectionsfigure";
	}

	/** topic, pmid, start and length of a sentence in the page, its text */
	static String gold(String topic, int doc, int sentence) throws Exception {
		String html = FileUtils.readFileToString(new File(HTML + DOCS[doc][0] + ".html"), "ISO-8859-1");
		String sen = DOCS[doc][sentence];
		// The start comes from indexOf on the page as written, so it counts the markup before the
		// sentence; the length is the sentence's character count.
		return topic + "\t" + DOCS[doc][0] + "\t" + html.indexOf(sen) + "\t" + sen.length() + "\t" + sen + "\n";
	}

	@Test
	public void evaluatesDocumentsAndPassages() throws Exception {
		String idx = genomicsSample();
		// Three runs, each writing its own report under trec: documents with default settings,
		// documents with extra arguments, then passages.
		TrecEval.main(new String[] { "trec", idx });
		TrecEval.main(new String[] { "trec", idx, "true", "false", "20" });
		TrecEval.main(new String[] { "passage", "trec", idx });
		for (String f : new String[] { "genomictrecGoldScoreweightedtitleFigure25.txt",
				"genomictrecGoldScoreweightedtitleFigurebm2520.txt" }) {
			String out = FileUtils.readFileToString(new File("trec/" + f));
			// 333 first for topic 200; for topic 160 the gold 222 comes second, after 111
			assertTrue(out, out.contains("333:1\t\nMRR Score\t1.0"));
			// 222 at rank 2 gives a reciprocal rank of 1/2 = 0.5. With topic 200 at 1.0, the
			// average is (1.0 + 0.5) / 2 = 0.75.
			assertTrue(out, out.contains("222:2\t\nMRR Score\t0.5\nhit count\t1.0\tgold count\t1\thits total\t2"));
			assertTrue(out, out.contains("19\tth statistics:\nAvg\t0.75"));
		}
		// topic 200: its one passage is right; topic 160: two passages, one right (f1 2/3)
		String out = FileUtils.readFileToString(new File("trec/PassageEvalNOVarianceNOLCS2.txt"));
		assertTrue(out, out.contains("--Matched Gold Span:\tStart:" + gold("160", 1, 2).split("\t")[2]));
		// For topic 160, precision 1/2 and recall 1/1 give f1 = 2·0.5·1/1.5 ≈ 0.6667. With topic
		// 200 at 1.0 the mean is 0.8333, and both are printed in float precision.
		assertTrue(out, out.contains("Stats 1:\tMin:\t0.666666686"));
		assertTrue(out, out.contains("Mean:\t0.833333343"));
	}
}
