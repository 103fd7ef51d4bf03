/*
 * Walks a directory tree of TREC web files and indexes every document inside them. TrecDoc splits
 * each file into documents by id; each document loses its header up to </DOCHDR>, is cleaned by an
 * external tidy process, and is split by WebFile into text, figures, positions and a title before
 * going to the inherited indexDoc. main must call initWriter before any indexing. After indexing
 * it prints the inherited avgLens statistics, saves them as avglen.map in the index directory,
 * reads them back and prints them again, then optimizes and closes the writer. cnt and ignoreCount
 * are running totals for the whole run.
 */
package indexer;

import edu.uwm.nlp.biocreative.util.StringInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.lucene.store.FSDirectory;
import org.w3c.tidy.Tidy;

import trec.TrecDoc;

import util.ObjectUtil;
import util.Runner;
import util.StringOutputStream;
import util.WebFile;

public class TrecDocIndexer extends Indexer {

	/**
	 * Used only by useJtidy; the constructor points its error output at a file.
	 */
	Tidy tidy = new Tidy();

	public TrecDocIndexer() {
		try {
			// If the file cannot be opened, the trace is printed and setErrout is not called.
			tidy.setErrout(new PrintWriter(new FileOutputStream("c:/tidyerror.txt")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts documents handed to indexDoc across every file and directory.
	 */
	int cnt = 0;

	/**
	 * Closes the writer opened by initWriter; a null writer, as when initWriter failed, is
	 * skipped.
	 */
	public void dispose() {
		if (this.writer != null)
			try {
				this.writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Recurses into subdirectories whose names lack a leading dot; every other entry goes to
	 * indexFile.
	 */
	public void indexDir(File file) {
		for (File fl : file.listFiles()) {
			if (fl.isDirectory() && !fl.getName().startsWith("."))
				this.indexDir(fl);
			else
				this.indexFile(fl);
		}
		// Printed at the end of every recursive call, so nested directories print running totals,
		// not per-directory counts.
		System.out.println("indexed " + cnt);
		System.out.println("ignored "+ignoreCount);
	}

	/**
	 * Counts documents skipped because their tidied text holds no tag.
	 */
	int ignoreCount = 0;
	
	private void indexFile(File fl) {
		try {
			System.out.println(fl.getCanonicalPath());
			TrecDoc doc = new TrecDoc(fl.getCanonicalPath());
			// Each document id in the file is processed separately; an IOException ends the whole
			// file, not just one document.
			for (String docId : doc.getDoc2pos().keySet()) {
				System.out.println("processing " + docId);
				StringBuffer txt = new StringBuffer();
				StringBuffer posestr = new StringBuffer();
				String content = doc.getDoc(docId).trim();
				// Keeps only what follows the first </DOCHDR>; if the tag is absent indexOf gives
				// -1, and -1 + 9 = 8 drops the first eight characters.
				if (content.length() > 100) {
					content = content.substring(content.indexOf("</DOCHDR>") + "</DOCHDR>".length());
				}
				StringBuffer fig = new StringBuffer();
				String title = null;
				String tidyhtml = usetidy(content);
				// Only short output (under 1000 chars) with no '<' is treated as non-HTML and
				// skipped; longer output is parsed whatever it holds.
				if (tidyhtml.length() < 1000) {//ignore...
					if (tidyhtml.indexOf("<") < 0) {
						ignoreCount ++;
						System.out.println("Ignored the "+ignoreCount+" irregular file:"+docId+"\t"+tidyhtml);
						continue;
					}
				}
				// parseHtmlWithSection fills txt, fig and posestr and returns the title; indexDoc
				// gets them with an empty string as its fifth argument.
				title = WebFile.parseHtmlWithSection(tidyhtml, txt, fig, posestr);
				String poses = posestr.toString();
				indexDoc(docId, txt.toString(), poses, fig.toString(), "", title);
				cnt++;
				// Progress line every 100 indexed documents.
				if (cnt % 100 == 0)
					System.out.println("indexed " + cnt);
			}
		} catch (IOException e) {
			// An IOException skips the rest of this file; the shared writer stays open for the
			// next files and is closed by dispose.
			e.printStackTrace();
		}

	}

	/**
	 * Pipes content into the tidy executable's stdin; stderr is collected and dropped, and output
	 * shorter than 100 chars falls back to the raw content.
	 */
	private String usetidy(String content) {
		String tidyhtml;
		Runner run = new Runner("C:/software/tidy/tidy.exe --force-output yes", new StringInputStream(content));
		StringBuffer out = new StringBuffer();
		StringBuffer err = new StringBuffer();
		run.run(out, err);
		tidyhtml = out.toString();
		if (out.length() < 100) {
			tidyhtml = content;
		}
		return tidyhtml;
	}

	/**
	 * In-process alternative to usetidy: returns the raw content whenever parsing throws or yields
	 * under 100 chars of output.
	 */
	private String useJtidy(String content) {
		String tidyhtml;
		StringOutputStream tidiedHtml = new StringOutputStream();
		tidyhtml = content;
		try {
			tidy.parse(new StringInputStream(content), tidiedHtml);
			tidyhtml = tidiedHtml.getString().trim();
			if (tidyhtml.length() < 100) {
				tidyhtml = content;
			}
		} catch (Exception ex) {
			System.out.println("Tidy Error:" + ex.getMessage() + " at\n" + content);
		} catch (java.lang.OutOfMemoryError e) {
			// Dropping the reference before gc lets the old parser be collected; the replacement
			// logs to the error file by name.
			tidy = null;
			System.gc();
			tidy = new Tidy();
			tidy.setErrfile("c:/tidyerror.txt");
		} catch (StackOverflowError e) {
			System.out.println("Stack overflow");

		} catch (java.lang.Error e) {
			e.printStackTrace();
		}
		return tidyhtml;
	}

	public static void main(String[] args) {
		TrecDocIndexer indexer = new TrecDocIndexer();
		try {
			// args[1], if given, is the index directory; args[0] is "file" for single-file mode or
			// else the root directory to walk.
			if (args.length > 1)
				indexer.initWriter(args[1]);
			else
				indexer.initWriter("Z:/corpora/Trec_disks/web_data/WT10G/trecindexwithsections2");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (args[0].equals("file")) {
			// Single-file mode reads args[2], so args[1] must be given too.
			indexer.indexFile(new File(args[2]));
		} else {
			File file = new File(args[0]);
			indexer.indexDir(file);
		}
		for (String key : indexer.avgLens.keySet()) {
			SummaryStatistics sum = indexer.avgLens.get(key);
			System.out.println(key + " Mean:" + sum.getMean());
			System.out.println(key + " Min:" + sum.getMin());
			System.out.println(key + " Max:" + sum.getMax());
		}

		try {
			// Puts avglen.map in the index's own directory, taken from the writer's FSDirectory.
			String avgfile = ((FSDirectory) indexer.writer.getDirectory()).getFile().getCanonicalPath() + "/avglen.map";
			ObjectUtil.outputObj2File(indexer.avgLens, avgfile);
			@SuppressWarnings("unchecked")
			HashMap<String, SummaryStatistics> avgLens = (HashMap<String, SummaryStatistics>) ObjectUtil.readObjFile(avgfile);
			for (String key : avgLens.keySet()) {
				SummaryStatistics sum = avgLens.get(key);
				System.out.println(key + " Mean:" + sum.getMean());
				System.out.println(key + " Min:" + sum.getMin());
				System.out.println(key + " Max:" + sum.getMax());
			}
			// optimize must run before dispose closes the writer.
			indexer.writer.optimize();
			indexer.dispose();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
