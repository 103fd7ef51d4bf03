/*
 * Builds a Lucene dictionary index from a file of "id|term" lines, making one document per run of
 * consecutive lines that share an id. The constructor opens the writer, then addDict reads the
 * file, joins each run's terms with tabs and passes them to addDoc, and commits at the end. main
 * then optimizes and closes the writer, so the constructor, addDict and the close must happen in
 * that order. A non-adjacent repeat of an id starts a new document rather than joining the earlier
 * one.
 */
package indexer;

import edu.uwm.nlp.biocreative.input.TermAnalyzer;
import edu.uwm.nlp.biocreative.util.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.LockObtainFailedException;

import util.StringUtil;

public class BuildDictIndex {
	
	IndexWriter writer = null;
	public BuildDictIndex(String indexLoc){
		try {
			writer = new IndexWriter(indexLoc, new TermAnalyzer(), IndexWriter.MaxFieldLength.LIMITED);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the id untokenized so it matches only exactly, and lowercases the tab-joined terms
	 * before analysis; ANALYZED_NO_NORMS keeps no length norms for wordTerm. A progress line is
	 * printed after every 100 documents.
	 */
	public void addDoc(String term, String id){
		try {
			Document doc = new Document();
			doc.add(new Field("id", id, Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("wordTerm", term.toLowerCase(), Field.Store.YES, Field.Index.ANALYZED_NO_NORMS));
			writer.addDocument(doc);
			docCount++;
			if(docCount%100 == 0) System.out.println("processed:"+docCount);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Splits the text on tabs and keeps the first analyzer token of each non-blank piece, joined
	 * with trailing spaces; empty input gives "".
	 */
	private String getStartTerms(String term){
		
		term = term.trim();
		if(term.length() == 0) return "";
		String[] tms = term.split("\t");
		TermAnalyzer tma = new TermAnalyzer();
		StringBuffer strb = new StringBuffer();
		for(String tm:tms){	
			 if(tm.trim().length() ==0) continue;
			 String[] tks = tma.getTokens(tm);
			 if(tks.length > 0) strb.append(tks[0]).append(' ');
		}
		return strb.toString();
	}
	
	public static void main(String[] args){
		try {
			if(args.length < 2){
				System.out.println("usage:<indexLoc> <inputFile> <clean?>");
				return;
			}
			Timer tm = new Timer("loaddict");
			BuildDictIndex builder = new BuildDictIndex(args[0]);
			tm.outTime(System.out);
			// Any third argument, whatever its value, turns term cleansing on.
			builder.addDict(args[1], args.length>2);
			builder.writer.optimize();
			builder.writer.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	int docCount = 0;
	private void addDict(String dictFile, boolean clean){
		try {
			BufferedReader br = new BufferedReader(new FileReader(dictFile));
			String line = "";
			String prevId = null;
			StringBuffer names = new StringBuffer();
			while((line = br.readLine()) != null){				
				// The split is on the first '|'; lines without one are skipped.
				int firstBarIndex = line.indexOf("|");
				
				if(firstBarIndex < 0)
					continue;
				String id = line.substring(0, firstBarIndex).trim();
				// A change of id flushes the finished group, e.g. "A|foo", "A|bar", "B|baz" gives
				// document A with "foo\tbar\t" here and B at the end.
				if(prevId != null && !id.equals(prevId)){
					this.addDoc(names.toString(), prevId);
					names.setLength(0);
				}
				prevId = id;
				String term = line.substring(firstBarIndex+1).trim();
				if(clean)
					term = StringUtil.cleanseTerm(term);
				names.append(term);
				// Ensures a tab follows every term, so terms stay separated; a term empty after
				// trimming still adds a lone tab.
				if(!term.endsWith("\t"))
				  names.append("\t");
			}
			// Flushes the last group; an input with no '|' lines adds no document.
			if(names.length() > 0){
				this.addDoc(names.toString(), prevId);
			}
			br.close();
			writer.commit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
