/*
 * Reads BibTeX files, turns each entry's author, title, year and url fields into flat strings, and
 * writes one Lucene document per entry into an index directory. Indexing runs from indexDirectory,
 * through extractEntry for each file, to addToIndex, and all of them share the IndexWriter opened
 * by the path constructor. indexDirectory optimizes and closes that writer at the end, so an
 * instance indexes one directory. extractEntrySimple does the same field extraction without an
 * index and only prints the results.
 */
package bibtex.jude;

import bibtex.dom.BibtexAbstractValue;
import bibtex.dom.BibtexEntry;
import bibtex.dom.BibtexFile;
import bibtex.dom.BibtexString;
import bibtex.parser.BibtexParser;
import bibtex.parser.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;

public class BibExtractor {
	
	/**
	 * Matches a run of decimal digits; extractCidFromURL keeps only the first such run as the cid.
	 */
	private static Pattern cidPattern = Pattern.compile("[0-9]+");
	
	public static String AUTHORS_FIELD = "authors";
	public static String TITLE_FIELD = "title";
	public static String YEAR_FIELD = "year";
	public static String CID_FIELD = "cid";
	
	private IndexWriter iwriter = null;
	
	/**
	 * Passing true for create makes the writer start a new index in dir, replacing any index
	 * already there; if opening fails, the error is only printed and iwriter stays null.
	 */
	public BibExtractor(String dir) {
		try {
			NIOFSDirectory directory = new NIOFSDirectory(new File(dir));
			iwriter = new IndexWriter(directory, new StandardAnalyzer(Version.LUCENE_29), true, IndexWriter.MaxFieldLength.UNLIMITED);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves iwriter null, so an instance built this way has no index to write to.
	 */
	public BibExtractor() {
		
	}
	
	public void indexDirectory(String path) {
		File dir = new File(path);
		// File names are appended directly to path, so path must end with a separator; list
		// returns null when path is not a readable directory.
		String[] paths = dir.list();
		int size = paths.length;
		for (int i = 0; i < size; i++) {
			System.out.println("Extracting file [" + i + "]");
			extractEntry(path + paths[i]);
		}
		try {
			// Optimize merges the index segments before close releases the writer; both run once,
			// after every file in the directory has been processed.
			iwriter.optimize();
			iwriter.close();
			System.out.println("Finished Indexing of " + path);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void extractEntry(String path) {
		// Try-with-resources closes the reader whether parsing succeeds or throws; a parse failure
		// skips that file's entries, but indexDirectory goes on with the next file.
		try (FileReader in = new FileReader(path)) {
			BibtexParser parser = new BibtexParser(false);
			BibtexFile file = new BibtexFile();
			parser.parse(file, in);
			Iterator it = file.getEntries().iterator();
			while(it.hasNext()) {
				Object potentialEntry = it.next();
				// getEntries also yields items that are not entries, and these are skipped.
				if(!(potentialEntry instanceof BibtexEntry)) {
					continue;
				}
				BibtexEntry entry = (BibtexEntry) potentialEntry;
				StringBuffer sb = new StringBuffer();
				BibtexAbstractValue bav = entry.getFieldValue("author");
				if(bav instanceof BibtexString) {
					BibtexString  authorString = (BibtexString) bav;
					String content = authorString.getContent();
					// Authors are split on whitespace; a standalone "and" in any letter case
					// becomes '|', and "others" is dropped. For example, "A. Smith and B. Jones"
					// gives the tokens A., Smith, and, B., Jones and the string "A. Smith |B.
					// Jones ".
					String[] tokens = content.split("\\s++");
					for(int i = 0; i < tokens.length; i++) {
						if(tokens[i].toLowerCase().equals("and")) {
							sb.append('|');
						} else {
							if(!tokens[i].toLowerCase().equals("others")) {
								System.out.print(tokens[i] + " ");
								sb.append(tokens[i]).append(' ');
							}
						}
					}
				} 
				String names = sb.toString();
				String title = extractSimpleFieldContent(entry, "title");
				String year = extractSimpleFieldContent(entry, "year");
				// Stays n/a when the entry has no plain-string url field or the url contains no
				// digits.
				String cid = "n/a";
				BibtexAbstractValue absUrl = entry.getFieldValue("url");
	    		if(absUrl instanceof BibtexString) {
					BibtexString urlString = (BibtexString) absUrl;
					String url = urlString.getContent();
					cid = extractCidFromURL(url);
				}
				System.out.println("\n--------");
				// An entry without an author field is still indexed, with an empty authors string.
				addToIndex(names, title, year, cid);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void extractEntrySimple(String path) {
		try {
			FileReader in = new FileReader(path);
			BibtexParser parser = new BibtexParser(false);
			BibtexFile file = new BibtexFile();
			parser.parse(file, in);
			Iterator it = file.getEntries().iterator();
			while(it.hasNext()) {
				Object potentialEntry = it.next();
				if(!(potentialEntry instanceof BibtexEntry)) {
					continue;
				}
				BibtexEntry entry = (BibtexEntry) potentialEntry;
				StringBuffer sb = new StringBuffer();
				BibtexAbstractValue bav = entry.getFieldValue("author");
				if(bav instanceof BibtexString) {
					BibtexString  authorString = (BibtexString) bav;
					String content = authorString.getContent();
					String[] tokens = content.split("\\s++");
					for(int i = 0; i < tokens.length; i++) {
						if(tokens[i].toLowerCase().equals("and")) {
							sb.append('|');
						} else {
							if(!tokens[i].toLowerCase().equals("others")) {
								sb.append(tokens[i]).append(' ');
							}
						}
					}
				} 
				String names = sb.toString();
				String title = extractSimpleFieldContent(entry, "title");
				String year = extractSimpleFieldContent(entry, "year");
				System.out.println(names + "\n" + title + "\n" + year);
				System.out.println("\n--------");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void addToIndex(String names, String title, String year, String cid) {
		Document doc = new Document();
		// Each field is stored, so search hits can return its text, and analyzed by the
		// StandardAnalyzer for full-text matching.
		doc.add(new Field(AUTHORS_FIELD, names, Field.Store.YES, Field.Index.ANALYZED));
		doc.add(new Field(TITLE_FIELD, title, Field.Store.YES, Field.Index.ANALYZED));
		doc.add(new Field(YEAR_FIELD, year, Field.Store.YES, Field.Index.ANALYZED));
		doc.add(new Field(CID_FIELD, cid, Field.Store.YES, Field.Index.ANALYZED));
		try {
			iwriter.addDocument(doc);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String extractSimpleFieldContent(BibtexEntry entry, String field) {
		// Returned when the field is missing or holds any value type other than a plain
		// BibtexString.
		String value = "n/a";
		BibtexAbstractValue bav = entry.getFieldValue(field);
		if(bav instanceof BibtexString) {
			BibtexString bibString = (BibtexString) bav;
			value = bibString.getContent();
		}
		return value;
	}
	
	public static String extractCidFromURL(String url) {
		Matcher m = cidPattern.matcher(url);
		String cid = "n/a";
		// Only the first digit run counts: "paper/1234/v2" yields 1234, and a url without digits
		// keeps n/a.
		if(m.find()) {
			cid = m.group();
		}
		return cid;
	}
	
	public static void main(String[] args) {
		String path = "/home/researcher/judenet/crawled_bib.txt";
		extractEntrySimple(path);
	}

}
