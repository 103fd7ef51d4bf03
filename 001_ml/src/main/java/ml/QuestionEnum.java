/*
 * Walks a question set one record at a time, either from plain text where each question line is
 * followed by a comma-separated keyword line, read by next, or from an XML file whose
 * //Questions/Question nodes are read by nextNode. Each successful call overwrites the shared
 * question, keywords and related fields that the getters expose, so callers read them after a true
 * return. split2TenFolder and main drive next to build cross-validation files and word statistics.
 */
package ml;

import input.AnnotationReader;
import input.Messages;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.StringUtil;

public class QuestionEnum {

	/**
	 * Records with a non-empty question and keyword line, counted even when later skipped for
	 * having no matching keyword.
	 */
	private int count;

	BufferedReader reader = null;
	AnnotationReader xmlreader = null;
	String question = null;
	int skipped = 0;
	ArrayList<String> keylist = null;
	String keywords = null;
	String categories = null;
	/**
	 * Number of records consumed so far, including skipped ones; nextNode also uses it as the next
	 * node index.
	 */
	int idx = 0;
	boolean filterKey = true;
	boolean skipnokeywords = true;
	NodeList list=null;
	private String purpose;

	public QuestionEnum(String fileName) {
		try {
			// Names ending in xml go through AnnotationReader; anything else is read line by line.
			// If the file is missing the trace is printed and the reader stays null.
			if(fileName.endsWith("xml")){
				xmlreader=new AnnotationReader();
				xmlreader.init(fileName);
				list=xmlreader.getNodesByPath("//Questions/Question");
			}else{
				reader = new BufferedReader(new FileReader(fileName));
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public QuestionEnum(StringBuffer str) {
		reader = new BufferedReader(new StringReader(str.toString()));
	}

	static String linesep = System.getProperty("line.separator");

	public void split2TenFolder() {
		try {
			StringBuffer[] splits = new StringBuffer[10];
			for (int i = 0; i < splits.length; i++) {
				splits[i] = new StringBuffer();
			}
			int cnt = 0;
			while (this.next()) {
				// Record n goes to fold n mod 10, so records 0, 10 and 20 land in fold 0; the raw
				// keyword line is written, not the filtered list.
				splits[cnt % 10].append(question).append(linesep);
				splits[cnt % 10].append(keywords).append(linesep);
				cnt++;
			}
			// fold i is the test set, the other nine form the training set
			for (int i = 0; i < splits.length; i++) {
				PrintStream out1 = new PrintStream(new FileOutputStream(
						"train" + i + ".txt"));
				PrintStream out2 = new PrintStream(new FileOutputStream(
						"test" + i + ".txt"));
				for (int j = 0; j < splits.length; j++) {
					if (i == j)
						out2.print(splits[j]);
					else
						out1.print(splits[j]);
				}
				out1.close();
				out2.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		QuestionEnum en = new QuestionEnum(
				Messages.getString("dataFolder") + "quesAll.txt");
		int wdcnt = 0;
		int cnt = 0;
		// Keeps records whose keywords share no token with the question, so cnt counts every
		// record with both lines present.
		en.setSkipnokeywords(false);
		while (en.next()) {
			wdcnt += StringUtil.getWordsByPattern(en.question).length;
			cnt++;
		}

		System.out.println(((double) wdcnt / cnt) + ":" + cnt);
	}
	
	public boolean nextNode(){
		int j = idx;
		idx++;
		int k;
		Node node;
		// question, categories and keywords are reset, but purpose keeps its previous value when a
		// node has no Purpose child.
		question = "";
		categories = "";
		keywords = "";
		if (j < list.getLength()) {
			if(list.item(j).hasChildNodes()){
				NodeList children = list.item(j).getChildNodes();
				
				for (k = 0; k < children.getLength(); k++) {
					node = children.item(k);
					String msg = node.getTextContent().trim();
					String nodeName = node.getNodeName();
					if (nodeName.equals("Text")) {
						this.question = msg;
					}
					if (nodeName.equals("Keywords")) {
						this.keywords = msg;
					}
					if (nodeName.equals("Categories")) {
						this.categories = msg;
					}
					if (nodeName.equals("Purpose")) {
						this.purpose = msg;
					}
				}
				return true;
			}else{
				// A Question node without children is passed over by moving on to the next index.
				return nextNode();
			}
		}
		return false;
	}

	public boolean next() {
		try {
			String line = null;
			if ((line = reader.readLine()) == null) {
				reader.close();
				return false;
			}
			idx++;
			this.question = line;
			// Two lines form one record; if either is empty or the keyword line is missing, the
			// record is skipped and the next one is read recursively.
			this.keywords = reader.readLine();

			if (this.question.length() > 0 && this.keywords != null && this.keywords.length() > 0) {
				count++;
				keylist = new ArrayList<String>();
				String[] keys = keywords.split(",");
				if (filterKey) {
					// keep only keywords sharing at least one token with the question
					String[] toks = ComputeOverlap.getTokens(question);
					// Sorted so each key token can be found by binary search; a kept key is stored
					// as its token list's string form, such as [a, b], not as the original text.
					Arrays.sort(toks);
					for (String key : keys) {
						List<String> keytoklist = Arrays.asList(ComputeOverlap
								.getTokens(key));
						for (String keyTok : keytoklist) {
							if (Arrays.binarySearch(toks, keyTok) >= 0) {
								keylist.add(keytoklist.toString());
								break;
							}
						}

					}
				} else {
					for (String key : keys)
						keylist.add(key);

				}
				if (skipnokeywords && keylist.size() == 0) {
					System.out.println("skipped:\t" + question + "\t"
							+ keywords);
					skipped++;
					return this.next();
				}
				return true;
			} else {
				System.out
						.println("skipped2:\t" + question + "\t" + keywords);
				skipped++;
				return this.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getCount() {
		return count;
	}

	public String getQuestion() {
		return question;
	}

	public int getSkipped() {
		return skipped;
	}

	public ArrayList<String> getKeylist() {
		return keylist;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getIdx() {
		return idx;
	}

	public boolean isFilterKey() {
		return filterKey;
	}

	public void setFilterKey(boolean filterKey) {
		this.filterKey = filterKey;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public boolean isSkipnokeywords() {
		return skipnokeywords;
	}

	public void setSkipnokeywords(boolean skipnokeywords) {
		this.skipnokeywords = skipnokeywords;
	}

	public String getCategories() {
		return categories;
	}
}
