/*
 * Pulls question lines out of a folder of TREC source files into one text file, and separately
 * reports statistics on a file that holds one question per line. combineFiles copies only the line
 * right after a description or question-id marker. computeStatistics splits each line into
 * sentences and tallies sentence and word lengths, sentence and word counts per question, and a
 * count per type matched against Question.types. main runs the statistics on the file given as its
 * argument, or combines the files when there is no argument.
 */
package trec;

import input.Question;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;

import util.StringUtil;

public class CombineQuestions {

	public File[] getFiles(String dir) {
		File f = new File(dir);
		return f.listFiles();
	}

	public void combineFiles() {
		try {
			PrintStream out = new PrintStream(new FileOutputStream("c:/data/trecallques.txt"));
			for (File f : getFiles("Z:/trecquestions")) {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				String line = null;
				// isQues is set from the previous line only, so just the one line right after a
				// marker is copied; e.g. "<desc> Description:" followed by "What is X?" writes
				// "What is X?".
				boolean isQues = false;
				while ((line = reader.readLine()) != null) {
					if (isQues & !"Other".equals(line.trim()))
						out.println(line.trim());
					// The marker test runs on the untrimmed line, so a description marker must
					// start at column zero and the question-id marker must keep its leading tab.
					if (line.startsWith("<desc> Description:") || line.startsWith("\t<q id =")) {
						isQues = true;
					} else {
						isQues = false;
					}
				}
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void computeStatistics(String filename) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filename));
			String line = null;
			SummaryStatistics clen = SummaryStatistics.newInstance();// char len
			SummaryStatistics wlen = SummaryStatistics.newInstance();// word len
			SummaryStatistics slen = SummaryStatistics.newInstance();// sentence len
			HashMap<Integer, Integer> countDist = new HashMap<Integer, Integer>(); // count dis for sentences
			HashMap<Integer, Integer> wdCountDist = new HashMap<Integer, Integer>();// count dis for
																					// words
			int[] typecounts = new int[Question.types.length + 1];// plus one for Other type
			int linecnt = 0;
			while ((line = reader.readLine()) != null) {
				String[] sens = StringUtil.getSentences(line);
				linecnt++;
				int senLen = sens.length;
				if (senLen == 0) {
					System.out.println("wrong:" + line);
				}
				if (senLen > 1) {
					System.out.println("special:" + line + Arrays.toString(sens));
				}
				int wdcnt = 0;
				for (String sen : sens) {
					// Fragments under four characters are logged and dropped, and senLen is
					// lowered so the count tallies leave them out; e.g. two sentences, one of
					// three characters, count as one.
					if (sen.length() < 4) {
						System.out.println(line + "\tsen:" + sen);
						senLen--;
						continue;
					}
					clen.addValue(sen.length());
					wlen.addValue(StringUtil.getWords(sen).length);
					wdcnt += StringUtil.getWords(sen).length;
					int type = 0;
					// Picks the first type whose text appears anywhere in the sentence, ignoring
					// case, with the type string used as a regex; if none matches, type ends at
					// Question.types.length, the Other slot.
					for (; type < Question.types.length; type++) {
						String pat = "^.*(?i)" + Question.types[type] + ".*$";
						if (sen.matches(pat))
							break;
					}
					typecounts[type] += 1;

				}

				if (countDist.containsKey(senLen)) {
					countDist.put(senLen, countDist.get(senLen) + 1);
				} else {
					countDist.put(senLen, 1);
				}
				if (wdCountDist.containsKey(wdcnt)) {
					wdCountDist.put(wdcnt, wdCountDist.get(wdcnt) + 1);
				} else {
					wdCountDist.put(wdcnt, 1);
				}
				// slen records sentences per question, so the "Sentence len avg" printed later is
				// the mean number of sentences per question.
				slen.addValue(senLen);
			}
			// clen holds only the sentences that were kept, so this total excludes dropped
			// fragments.
			System.out.println("total sentences:" + clen.getN());
			System.out.println("total questions:" + linecnt);
			System.out.println("char len avg:" + clen.getMean() + " max:" + clen.getMax() + " min:"
					+ clen.getMin() + " std:" + clen.getStandardDeviation());
			System.out.println("word len avg:" + wlen.getMean() + " max:" + wlen.getMax() + " min:"
					+ wlen.getMin() + " std:" + wlen.getStandardDeviation());

			for (int i = 0; i < Question.types.length; i++) {
				System.out.println(Question.types[i] + ":" + typecounts[i]);
			}
			System.out.println("Other" + ":" + typecounts[Question.types.length]);
			System.out.println("Sentence Count distribution for every question:");
			// HashMap keys print in no set order.
			for (int i : countDist.keySet()) {
				System.out.println(i + ":" + countDist.get(i));
			}
			System.out.println("word Count distribution for every question:");
			for (int i : wdCountDist.keySet()) {
				System.out.println(i + ":" + wdCountDist.get(i));
			}
			System.out.println("Sentence len avg");
			System.out.println(slen.getMean() + "\tstd:" + slen.getStandardDeviation());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		CombineQuestions c = new CombineQuestions();
		if (args.length > 0) {
			c.computeStatistics(args[0]);
		} else {
			c.combineFiles();
		}

	}

}
