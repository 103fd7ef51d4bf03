/*
 * Compares speech-recognition transcripts of questions against their reference text and writes
 * error statistics to one report file. getInputs loads the reference questions and the transcripts
 * into maps keyed by question id and by a method key built from each transcript line; getDiff then
 * word-diffs every transcript against its reference. For each diff it counts deleted and inserted
 * words and looks up semantic types through the shared wrapper. Each comparison fills one Counts,
 * which is folded into a per-method Counts and later printed as ratio tables, so getInputs must
 * run before getDiff.
 */
package experiment.speech;

import cern.colt.Arrays;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parser.MMTXWrapper;

import util.Diff;
import util.FileUtil;
import util.StringUtil;
import util.StringValuePair;

/**
 * A class to process the result from speech recognition for analysis
 */
public class SpeechResultAnalysis {
	/**
	 * One wrapper instance serves every semantic-type and mappable-term lookup in getDiff.
	 */
	MMTXWrapper wrapper = new MMTXWrapper();

	/**
	 * Tallies for one question comparison or, after repeated add calls, for every question of one
	 * method; the ratio fields then hold sums of per-question ratios until toString averages them.
	 */
	public class Counts {
		// how many mappable terms in the deleted words
		public int mappable = 0;
		/**
		 * Held as a float so the summed ratios can be divided by it without integer division.
		 */
		public float question = 0;
		// how many mappable terms in each question
		public float questionmappable = 0;
		// how many semtypes for each question
		public float questionsemtypes = 0;
		// how many deleted semtypes in all question have no match in inserted
		// words
		public int nomatchsemtypes = 0;
		// total number of words
		public float total = 0;
		// deleted number of words
		public int deleted = 0;
		// inserted number of words
		public int inserted = 0;
		// ratio for deleted words
		public float deleteRatio = 0;
		// ratio for inserted words
		public float insertRatio = 0;
		// ratio for all changed words
		public float changeRatio;
		// semantic type error ratio
		public float semErrorRatio;
		// mappable error ratio
		public float mapErrorRatio;
		// deleted words semantic type to deleted count
		public Map<String, Integer> sem2errcount = new HashMap<String, Integer>();
		// question semantic type count
		public Map<String, Integer> sem2count = new HashMap<String, Integer>();

		/**
		 * Mutates the ratio fields, so calling it twice on a multi-question Counts divides the
		 * sums a second time; getDiff relies on the values left after its first call.
		 */
		@Override
		public String toString() {
			// A single-question Counts gets its ratios computed directly; a merged one has summed
			// ratios, so dividing by the question count gives the mean per-question ratio.
			if (question <= 1)
				computeRatios();
			else {
				deleteRatio /= question;
				insertRatio /= question;
				changeRatio /= question;
				semErrorRatio /= question;
				mapErrorRatio /= question;
			}
			return "Counts:\n" + "deleted=" + deleted + "\ninserted="
					+ inserted + "\ndeletedmappable=" + mappable + "\ntotal="
					+ total + "\nquestion=" + question + "\nquestionmappable="
					+ questionmappable + "\nnomatchsemtypes=" + nomatchsemtypes
					+ "\nquestionsemtypes=" + questionsemtypes
					+ "\ndeleteRatio=" + deleteRatio + "\ninsertRatio="
					+ insertRatio + "\nchangeRatio=" + changeRatio
					+ "\nsemErrorRatio=" + semErrorRatio + "\nmapErrorRatio="
					+ mapErrorRatio;
		}

		/**
		 * Example: total 10, deleted 2, inserted 1 gives deleteRatio 0.2, insertRatio 0.1 and
		 * changeRatio 0.3. When a question has no semantic types or no mappable terms, the
		 * matching error ratio is set to 1. Zero total words yields NaN or infinity.
		 */
		private void computeRatios() {
			deleteRatio = deleted / total;
			insertRatio = inserted / total;
			changeRatio = (inserted + deleted) / total;
			semErrorRatio = questionsemtypes == 0 ? 1 : nomatchsemtypes
					/ questionsemtypes;
			mapErrorRatio = questionmappable == 0 ? 1 : (float) mappable
					/ questionmappable;
		}

		/**
		 * Computes the ratios of the incoming Counts first, so its per-question ratios are what
		 * gets summed here.
		 */
		public void add(Counts cnt) {
			cnt.computeRatios();
			mappable += cnt.mappable;
			question += cnt.question;
			questionmappable += cnt.questionmappable;
			total += cnt.total;
			deleted += cnt.deleted;
			inserted += cnt.inserted;
			nomatchsemtypes += cnt.nomatchsemtypes;
			questionsemtypes += cnt.questionsemtypes;
			deleteRatio += cnt.deleteRatio;
			insertRatio += cnt.insertRatio;
			changeRatio += cnt.changeRatio;
			semErrorRatio += cnt.semErrorRatio;
			mapErrorRatio += cnt.mapErrorRatio;
			// Merges the per-type counts by adding values for keys already present and copying the
			// rest; the incoming maps are not modified.
			for (String key : cnt.sem2errcount.keySet()) {
				if (sem2errcount.containsKey(key))
					sem2errcount.put(key, cnt.sem2errcount.get(key)
							+ sem2errcount.get(key));
				else
					sem2errcount.put(key, cnt.sem2errcount.get(key));
			}
			for (String key : cnt.sem2count.keySet()) {
				if (sem2count.containsKey(key))
					sem2count.put(key, cnt.sem2count.get(key)
							+ sem2count.get(key));
				else
					sem2count.put(key, cnt.sem2count.get(key));
			}
		}
	}

	public Map<String, String> getId2question() {
		return id2question;
	}

	public Map<String, Map<String, String>> getId2method2question() {
		return id2method2question;
	}

	// id to question text
	Map<String, String> id2question = new HashMap<String, String>();

	// id to prefix to question
	Map<String, Map<String, String>> id2method2question = new HashMap<String, Map<String, String>>();
	/**
	 * Keys come from the trimmed first column of the second question file; getDiff looks them up
	 * with the id followed by the serial text of a method key.
	 */
	private Map<String, String> id2questionb = new HashMap<String, String>();
	
	/**
	 * Read input files 1-270speechoutputs.txt and questions.txt and merge them
	 */
	public void getInputs() {
		// Only lines shaped like digits, a dot, then text are kept; the digits become the id.
		String[] lines = FileUtil.readLines("c:/speechdata/questions.txt");
		Pattern prefixPat = Pattern.compile("(\\d+)\\.(.+)");
		Matcher mat;
		
		for(String line:lines){
			mat = prefixPat.matcher(line);
			if(mat.find()) {
				id2question.put(mat.group(1), mat.group(2));
			}
		}
		
		lines = FileUtil.readLines("c:/speechdata/bQuestions.txt");
		
		for(String line:lines){
			String[] parts = line.split("\t");
			// Lines without exactly two tab-separated columns are skipped silently.
			if(parts.length==2) {
				id2questionb.put(parts[0].trim(), parts[1]);
			}	
		}
		
		lines = FileUtil.readLines("c:/speechdata/1-270speechoutputs.txt");
		
		String id = null, serials = null;
		// Here the pattern finds the first run of digits in the first column; everything up to its
		// end is the id and the rest is the serial text, so "12b" gives id "12" and serials "b".
		prefixPat = Pattern.compile("\\d+");
		for(String line:lines) {
			String[] segs = line.split("\t");
			// Only three-column lines are used; the method key is the serial text, a tab, then the
			// second column, and the third column is the transcript.
			if(segs.length==3) {
				StringBuffer prefix = new StringBuffer();
				// A line with id followed by serials; one id may have multiple lines,
				// the following ones with an empty first column
				if(segs[0].length()>0) {
					mat = prefixPat.matcher(segs[0]);
					if(mat.find()) {
						id = segs[0].substring(0, mat.end());
						serials = segs[0].substring(mat.end());
						prefix.append(serials + "\t");
						prefix.append(segs[1]);
						addPrefix2Ques(id, prefix.toString(), segs[2]);
					}
					else
						System.out.println("wrong id:"+segs[0]);
				}else {
					// A continuation line reuses the id and serials of the most recent line that
					// had a first column.
					addPrefix2Ques(id, serials+"\t"+segs[1], segs[2]);
				}	
			}
			else
				System.out.println("Wrong line:" + line);
		}
	}

	
	void getDiff(){
		PrintStream out = null;
		try {
			Map<String,Counts> m2counts = new HashMap<String,Counts>();
			
			// All per-comparison details and the summary tables go to this one stream, which is
			// closed in the finally block.
			out = new PrintStream(new FileOutputStream("c:/speechcountsWithErrorRate4.txt"));
			
			StringBuffer tmpStr =  new StringBuffer();
			
			// Gathers the distinct deleted semantic types of one question that found no match
			// among the words inserted in the same change.
			Set<String> semSet = new HashSet<String>();
			
			Map<String,String> m2q;
			
			for(String id:id2method2question.keySet()) {
				m2q = id2method2question.get(id);
				for(String method:m2q.keySet()) {
					String question = null;
					// Method keys whose serial text starts with "b" are compared against the
					// second question set, keyed by id plus serials; every other key uses the
					// plain question for that id.
					if(method.startsWith("b")) {
						String[] parts = method.split("\t");
						question = id2questionb.get(id + parts[0]);
					}
					else
						question = id2question.get(id);
					if(question==null) {
						out.println("wrong id:"+id+method);
						continue;
					}
					question = question.toLowerCase();
					String[] words1 = StringUtil.getWords(question);
				
					Map<String, Integer> questionSemtypes = wrapper.getSemTypeMap(question);
					
					Counts counts = new Counts();
					Counts mcounts = null;
					
					// One Counts per method key is created on first use and accumulates across all
					// ids.
					if(m2counts.containsKey(method)){
						mcounts = m2counts.get(method);
					}else {
						mcounts = new Counts();
						m2counts.put(method, mcounts);
					}
					
					counts.total += words1.length;
					counts.question ++;
					// A non-numeric count from the wrapper throws NumberFormatException, which
					// ends the whole run in the catch below.
					counts.questionmappable += Integer.parseInt(wrapper.getSemCount(question));
					
					counts.sem2count = questionSemtypes;
					counts.questionsemtypes += wrapper.getSemTypes(question).size();
					
					String q = m2q.get(method).toLowerCase();
					
					out.println("Compare:"+id + "\t"+question);
					out.println("\twith "+method + "\t"+q);
					
					String[] words2 = StringUtil.getWords(q);
					
					Diff diff = new Diff(words1, words2);
					Diff.change script = diff.diff_2(false);
					// Each change in the linked script gives the start positions line0 and line1
					// and the numbers of deleted and inserted words; the loops stop early if those
					// would run past the word arrays.
					for(; script != null; script = script.link) {
						int deleted = script.deleted;
						Map<String,Integer> deletedSem = null;
						if(deleted>0) {
							out.println("deleted:"+deleted);
							counts.deleted += deleted;
							// The buffer is reused for each change, so it is cleared before
							// collecting the words.
							tmpStr.setLength(0);
							for(int i = script.line0; i < words1.length && deleted>0; deleted--, i++) {
								tmpStr.append(words1[i]).append(" ");
							}
							out.println(tmpStr.toString());
							counts.mappable += Integer.parseInt(wrapper.getSemCount(tmpStr.toString()));
							deletedSem = wrapper.getSemTypeMap(tmpStr.toString());
							out.println("deleted SemTypes:"+Arrays.toString(deletedSem.keySet().toArray()));
							for(String key:deletedSem.keySet()) {
								if(counts.sem2errcount.containsKey(key))
									counts.sem2errcount.put(key, counts.sem2errcount.get(key)+deletedSem.get(key));
								else
									counts.sem2errcount.put(key, deletedSem.get(key));
							}
						}
						// semantic types of inserted words that match deleted ones are not errors
						Set<String> insertSem = null;
						int inserted = script.inserted;
						if(inserted>0) {
							out.println("inserted:"+inserted);
							counts.inserted += inserted;
							tmpStr.setLength(0);
							
							for(int i = script.line1; i < words2.length && inserted>0; inserted--, i++) {
								tmpStr.append(words2[i]).append(" ");
							}
							out.println(tmpStr.toString());
							insertSem = wrapper.getSemTypes(tmpStr.toString());
							out.println("inserted SemTypes:"+Arrays.toString(insertSem.toArray()));
						}
						// A deleted type counts as unmatched only when the inserted words of the
						// same change lack it, so a type that was replaced by the same type is not
						// an error.
						if(deletedSem != null) {
							for(String sem : deletedSem.keySet()) {
								if(insertSem == null || !insertSem.contains(sem))
									semSet.add(sem);
							}
						}
						out.println("------");
					}
					counts.nomatchsemtypes = semSet.size();
					// Cleared after each question so that the unmatched types do not carry over to
					// the next comparison.
					semSet.clear();
					
					mcounts.add(counts);
					out.println(counts);
				}
				out.println();
			}
			out.flush();
			
			// Printing each method's Counts here turns its summed ratios into per-question means,
			// which the next table reads back.
			for(String m : m2counts.keySet()){
				out.println("Method:"+m);
				out.println(m2counts.get(m).toString());
			}
			out.println();
			
			out.println("Method\tDeleteRatio\tInsertRatio\tChangeRatio\tMapErrorRatio" +
					"\tSemTypeErrorRatio\tMacroDeleteRatio\tMacroInsertRatio\t" +
					"MacroChangeRatio\tMacroMapErrorRatio\tMacroSemTypeErrorRatio");
			
			for(String m : m2counts.keySet()){
				out.print(m);
				out.print("\t");
				Counts cnt = m2counts.get(m);
				// These five columns are those means; the five after them divide the pooled totals
				// of all questions for the method.
				out.print(cnt.deleteRatio+"\t");
				out.print(cnt.insertRatio+"\t");
				out.print(cnt.changeRatio+"\t");
				out.print(cnt.mapErrorRatio+"\t");
				out.print(cnt.semErrorRatio+"\t");
				out.print(cnt.deleted/cnt.total+"\t");
				out.print(cnt.inserted/cnt.total + "\t");
				out.print((cnt.inserted+cnt.deleted)/cnt.total + "\t");
				out.print(cnt.mappable/cnt.questionmappable + "\t");
				out.print(cnt.nomatchsemtypes/cnt.questionsemtypes);
				out.println();
			}
			out.println();
			
			for(String m : m2counts.keySet()){
				out.println(m);
				out.println("semantic type\tcount\terror count\tcorrect ratio");
				Counts cnt = m2counts.get(m);
				ArrayList<StringValuePair> pairs = new ArrayList<StringValuePair>();
				
				for(String key:cnt.sem2count.keySet()) {
					int error = 0;
					if(cnt.sem2errcount.containsKey(key))
						error = cnt.sem2errcount.get(key);
					float count = cnt.sem2count.get(key);
					// Example: a type seen 4 times with 1 deletion gets a correct ratio of (4 - 1)
					// / 4 = 0.75; the pairs are then ordered by their natural ordering.
					pairs.add(new StringValuePair(key+"\t"+count+"\t"+error, (count-error)/count));
				}
				Collections.sort(pairs);
				for(StringValuePair pair:pairs) {
					out.println(pair.getWord()+"\t"+pair.getValue());
				}
				out.println("-------");
			}
		} catch(NumberFormatException e){
			e.printStackTrace();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(out != null) out.close();
		}
		
	}
	
	
	
	/**
	 * Groups transcripts by id; a repeated method key for the same id replaces the earlier
	 * transcript.
	 */
	private void addPrefix2Ques(String id, String prefix, String question) {
		Map<String,String> prefix2question = null;
		if(id2method2question.containsKey(id)) {
			prefix2question = id2method2question.get(id);
		}else {
			prefix2question = new HashMap<String,String>();
			id2method2question.put(id, prefix2question);
		}
		prefix2question.put(prefix, question);
	}
	
	/**
	 * Loads both inputs before diffing, since getDiff reads only the maps filled by getInputs.
	 */
	public static void main(String[] args) {
		SpeechResultAnalysis analysis = new SpeechResultAnalysis();
		analysis.getInputs();
		analysis.getDiff();
	}

}
