/*
 * Runs commands given as the program arguments or typed on standard input, and serves TREC
 * genomics topics and passage results for them. Most commands end by reading a passage's text from
 * a per-PMID HTML file by byte offset and length through getSpanText. The constructor loads both
 * years' topics into one map that printtopic, printresult and outpassage look up. Result rows come
 * in a short layout (topic, pmid, offset, length, text) or a wide one (topic, pmid, rank, score,
 * offset, length, tag, text), and each parser picks its fields by counting tab-separated fields.
 */
package trec;

import edu.uwm.nlp.biocreative.util.MapUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;

import search.SearchIndex;

import util.FileUtil;

public class TrecUtil {

	/**
	 * Shared by the no-argument constructor's path and the gold file paths below, which do not
	 * follow the directory given to the other constructor.
	 */
	static String rootdir = "Z:/corpora/GENOMIC_TREC_2007";

	String GOLD_FILE_2006 = rootdir + "/final.goldstd.tsv.txt";

	String GOLD_FILE_2007 = rootdir + "/trecgen2007.gold.standard.tsv.txt";

	HashMap<String, String> topics;

	/**
	 * The arguments run once as a command, then standard input is read until end of stream, "exit"
	 * or an empty line.
	 */
	public static void main(String[] args) {

		TrecUtil util = new TrecUtil();

		if (args.length > 0) {
			util.executeCommand(args);
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while (true) {
				line = reader.readLine();
				if (line == null || "exit".equals(line) || line.length() == 0) {
					break;
				}
				// Splits on a single space or tab, so "printtopic  160" with two spaces gives
				// three tokens and no longer matches the two-token command.
				String[] split = line.split("[ \\t]");
				util.executeCommand(split);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A line without '>' makes substring(1, -1) throw, and that is not caught here; a later line
	 * with the same id replaces the earlier one.
	 */
	public HashMap<String, String> getTopics(String topicFile) {
		HashMap<String, String> id2topic = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(topicFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// each line: <topicId>topic text
				int pos = line.indexOf('>');
				// For "<160>What is the role" the id is "160" and the text is "What is the role",
				// since the first character is skipped.
				String topicId = line.substring(1, pos);
				String content = line.substring(pos + 1);
				id2topic.put(topicId, content);
			}
			return id2topic;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id2topic;
	}

	public HashMap<String, String> getTopics() {
		return topics;
	}

	public TrecUtil() {
		this("Z:/corpora/GENOMIC_TREC_2007");
	}

	public TrecUtil(String rootDir) {

		topics = getTopics(rootDir + "/2006topics.txt");
		// The 2007 topics are added last, so an id present in both files keeps its 2007 text.
		topics.putAll(getTopics(rootDir + "/2007topics.txt"));
	}

	/**
	 * Groups the span texts of one topic's rows by PMID in file order, opening one reader per PMID
	 * and reusing it for later rows. Rows with seven or more fields take offset and length from
	 * fields 4 and 5, and all other rows from fields 2 and 3.
	 */
	public HashMap<String, ArrayList<String>> getResult(String resFile, String topic) {
		HashMap<String, ArrayList<String>> pmid2results = new HashMap<String, ArrayList<String>>();
		HashMap<String, RandomAccessFile> pmid2readers = new HashMap<String, RandomAccessFile>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(resFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] reses = line.split("\\t");
				if (reses.length > 1 && reses[0].equals(topic)) {
					String off = null, len = null;
					if (reses.length > 6) {
						off = reses[4];
						len = reses[5];
					} else {
						off = reses[2];
						len = reses[3];
					}
					if (!pmid2results.containsKey(reses[1])) {
						pmid2results.put(reses[1], new ArrayList<String>());
						pmid2readers.put(reses[1], new RandomAccessFile(
								"Z:/GENOME_TREC_2006/orig/unzipped/" + reses[1] + ".html", "r"));
					}
					pmid2results.get(reses[1]).add(getSpanText(pmid2readers.get(reses[1]), Integer.parseInt(off), Integer
							.parseInt(len)));

				}

			}
			return pmid2results;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pmid2results;

	}

	/**
	 * Problems are returned as the span text rather than thrown, so callers print them as if they
	 * were content. Each byte is cast to a char on its own, and since the cast sign-extends, a
	 * byte 0xE9 becomes U+FFE9. The caller owns the reader and closes it.
	 */
	public static String getSpanText(RandomAccessFile reader, int off, int len) {
		try {
			byte[] buf = new byte[len];
			StringBuffer strb = new StringBuffer();
			reader.seek(off);
			// For a 110-byte file, off 100 with len 20 needs 120 bytes, so the message is
			// returned.
			if (reader.length() < off + len) {
				return "File lenghth shorter than required";
			}
			reader.readFully(buf);
			for (byte b : buf) {
				strb.append((char) b);
			}
			return strb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}

	/**
	 * Chooses a command by token count and first word. Unknown input is ignored, and a number or
	 * file error is printed and ends only this command.
	 */
	private void executeCommand(String[] split) {
		try {
			// Looks up one fixed PMID in the index and, for each hit, prints the span of the HTML
			// file next to the matching substring of the indexed abstract.
			if (split.length == 1 && split[0].equals("checkidx")) {
				SearchIndex idx = new SearchIndex("c:/data/pubmed/trecindex");
				idx.setRankmethod(SearchIndex.RankMethod.tfidf);
				Hits hits = idx.getHits("pmid", "11522818");
				RandomAccessFile reader = new RandomAccessFile("Z:/corpora/GENOME_TREC_2006/orig/unzipped/11522818.html", "r");
				for (int hc = 0; hc < hits.length(); hc++) {
					Document document = hits.doc(hc);
					String content = document.get("abstractText");
					String poses = document.get("poses");
					// Each entry has the form "origStart:origEnd;pos:len", the first of a line after
					// its section title and a tab. The original pair is an end offset, while the
					// content pair is a length. Entries shorter than 3 characters are skipped.
					for (String pos : poses.split("\\|")) {
						// Drops everything up to the first tab; with no tab, indexOf gives -1 and
						// the whole entry stays.
						pos = pos.substring(pos.indexOf('\t') + 1);
						if (pos.length() < 3) {
							continue;
						}
						String[] startend = pos.split(";");
						String[] orgstr = startend[0].split(":");
						String[] posstr = startend[1].split(":");
						System.out.println("------------------------------------------------------");
						// The original pair is start:end, so "120:180" reads 60 bytes from offset
						// 120.
						System.out.println(getSpanText(reader, Integer.parseInt(orgstr[0]), Integer.parseInt(orgstr[1])
								- Integer.parseInt(orgstr[0])));
						System.out.println("------------");
						// The content pair is start:length, so "5:60" prints characters 5 to 64.
						System.out.println(content.substring(Integer.parseInt(posstr[0]), Integer.parseInt(posstr[0])
								+ Integer.parseInt(posstr[1])));
					}
				}
				return;

			}
			if (split.length == 2) {
				if (split[0].equals("printtopic")) {
					System.out.println(this.topics.get(split[1]));
					return;
				} else if (split[0].equals("outpassage")) {
					// Writes an HTML page named after the input file. j numbers rows and k numbers
					// PMID runs within a topic, and both restart when the topic changes.
					String filename = split[1];
					String[] lines = FileUtil.readLines(filename);
					PrintStream out = new PrintStream(new FileOutputStream(filename + ".html"));
					String topic = null, pmid = null;
					int j = 1, k = 1;
					for (String ln : lines) {
						String[] segs = ln.split("\t");
						int len;
						int pos;
						String text;
						if (segs.length < 6) {
							len = Integer.parseInt(segs[3]);
							pos = Integer.parseInt(segs[2]);
							text = segs[4];

						} else {
							len = Integer.parseInt(segs[5]);
							pos = Integer.parseInt(segs[4]);
							text = segs.length > 7 ? segs[7] : "";
						}

						// A new reader is opened for every row, including rows for the same PMID, and
						// closed once its span is read.
						RandomAccessFile reader = new RandomAccessFile("Z:/corpora/GENOME_TREC_2006/orig/unzipped/" + segs[1]
								+ ".html", "r");
						if (topic == null || !segs[0].equals(topic)) {
							if (topic != null) {
								out.println("==================<br><br>\r\n");
							}
							out.println("question " + segs[0] + ":" + this.topics.get(segs[0]) + "<br>");
							j = 1;
							k = 1;
						}
						// A PMID that carries on straight into a new topic gets no new link, even
						// though k restarted.
						if (pmid == null || !pmid.equals(segs[1])) {
							out.print("<a href='Z:/corpora/GENOME_TREC_2006/orig/unzipped/" + segs[1] + ".html'>HTML</a>");

							out.println("pmid " + k + ": " + segs[1] + " ====<br>");
							k++;
						}
						pmid = segs[1];
						topic = segs[0];
						out.println("result " + j + ":" + text+"<br>");
						out.println("raw result " + j + ":==================<br><table><tr><td>");
						j++;
						out.println(getSpanText(reader, pos, len) + "</td></tr></table><br>");
						reader.close();

					}
					out.close();

				}

			}
			if (split.length == 4) {
				if (split[0].equals("readspan")) {
					RandomAccessFile reader = new RandomAccessFile("Z:/GENOME_TREC_2006/orig/unzipped/" + split[1] + ".html",
							"r");
					System.out.println(getSpanText(reader, Integer.parseInt(split[2]), Integer.parseInt(split[3])));
					return;
				}
				if (split[0].equals("compare")) {
					// "gold06" picks the 2006 standard, and any other word starting with "gold"
					// picks the 2007 one.
					String f1 = split[1].startsWith("gold") ? getGold(split[1]) : split[1];
					compareResults(f1, split[2],split[3]);

				}
			}
			if (split.length == 3) {
				// Expects a result file and a topic id, and prints that topic's text and then each
				// PMID with its spans.
				if (split[0].equals("printresult")) {
					HashMap<String, ArrayList<String>> reses = getResult(split[1], split[2]);
					System.out.println(this.topics.get(split[2]));
					for (String key : reses.keySet()) {
						System.out.println(new StringBuilder("PMID:").append(key).toString());
						for (String val : reses.get(key)) {
							System.out.println(new StringBuilder("\tspan:").append(val).toString());
						}
					}
					return;
				}

			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds topic, then PMID, then the passages in file order. Values stay strings, and short
	 * rows leave rank, score and tag unset.
	 */
	public static Map<String, Map<String, List<TrecPassage>>> getResults(String fileName) {
		Map<String, Map<String, List<TrecPassage>>> results = new HashMap<>();
		String[] lines = FileUtil.readLines(fileName);
		for (String ln : lines) {
			TrecPassage pass = new TrecPassage();
			String[] segs = ln.split("\t");

			pass.pmid = segs[1];
			pass.topicId = segs[0];
			if (segs.length < 6) {
				pass.length = segs[3];
				pass.start = segs[2];
				pass.text = segs[4];

			} else {
				pass.rankNum = segs[2];
				pass.rankVal = segs[3];
				pass.length = segs[5];
				pass.start = segs[4];
				pass.runTag = segs[6];
				pass.text = segs.length > 7 ? segs[7] : "";
			}
			Map<String, List<TrecPassage>> pmid2res = null;
			if (!results.containsKey(pass.topicId)) {
				pmid2res = new HashMap();
				results.put(pass.topicId, pmid2res);
			} else {
				pmid2res = results.get(pass.topicId);
			}
			MapUtil.addListMap(pmid2res, pass.pmid, pass);

		}
		return results;

	}

	/**
	 * Writes to outfile the rows of f1 whose topic, PMID and start:length f2 lacks. Matching
	 * compares strings, so "0100" and "100" differ.
	 */
	private void compareResults(String f1, String f2, String outfile) {
		PrintStream ps;
		try {
			ps = new PrintStream(new FileOutputStream(outfile));
		
		String[] lines = FileUtil.readLines(f1);
		Map<String, Map<String, List<TrecPassage>>> res2 = getResults(f2);
		// The rows of f1 whose passage (topic, pmid, offset and length) f2 does not hold, in the
		// order of f1, which groups them by topic.
		for (String ln : lines) {
			String[] segs = ln.split("\t");
			// The short row "160\t123\t500\t40\ttext" gives "500:40".
			String pos = segs.length < 6 ? segs[2] + ":" + segs[3] : segs[4] + ":" + segs[5];
			boolean found = false;
			if (res2.containsKey(segs[0]) && res2.get(segs[0]).containsKey(segs[1]))
				for (TrecPassage pass : res2.get(segs[0]).get(segs[1]))
					found |= pos.equals(pass.start + ":" + pass.length);
			if (!found)
				ps.println(ln);
		}
		ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public String getGold(String string) {
		if (string.equals("gold06"))
			return GOLD_FILE_2006;
		return GOLD_FILE_2007;
	}

}
