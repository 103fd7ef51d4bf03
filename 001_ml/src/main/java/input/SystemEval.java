/*
 * Merges tab-separated evaluation files into one table keyed by question id. In these files each
 * numeric question id is followed by rows that score three systems under several score categories.
 * The constructor first loads every known question with its categories. processOneFile fills the
 * table line by line, carrying the current question and the current system column order from one
 * line to the next, and records per system the questions where it alone scored highest or lowest
 * on quality. outputFile writes the quality and question columns, 0/1 category flags, average,
 * deviation and t-test rows, and the two question lists.
 */
package input;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import ml.ComputeOverlap;
import ml.QuestionEnum;

import org.apache.commons.math.MathException;
import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.commons.math.stat.inference.TTestImpl;

import parser.MMTXWrapper;

import util.FileUtil;
import util.StringUtil;

/**
 * Processes tab separated evaluation result files and writes, per question,
 * the quality scores of each system together with the question categories,
 * followed by the averages, standard deviations and p-values of the columns.
 */

public class SystemEval {
	/**
	 * Question id to a map whose keys are "score category:system" plus the zz-prefixed question
	 * fields; ids are strings, so they sort lexicographically, e.g. "10" before "2".
	 */
	TreeMap<String, Map<String, String>> table = new TreeMap<String, Map<String, String>>();
	String[] scoreCat = {"Easy of Use","Quality of Answer","Time spent","OverAll",};							
	/**
	 * Kept in sorted order, which the binarySearch on a header row relies on.
	 */
	String[] sysNames = new String[]{"AskHermes","Google","Uptodate"};
	/**
	 * System name to "id:question" entries where that system had the strictly highest quality
	 * score; lowestquestionBySys holds the strictly lowest in the same form.
	 */
	TreeMap<String, ArrayList<String>> questionBySys = new TreeMap<String, ArrayList<String>>();
	TreeMap<String, ArrayList<String>> lowestquestionBySys = new TreeMap<String, ArrayList<String>>();
	/**
	 * curId and curQues carry the last question header to the score rows after it, and they
	 * persist between calls.
	 */
	String curId;
	String curQues;
	TreeSet<String> catsset = new TreeSet<String>();
	/**
	 * Lowercased, trimmed question text to its categories; outputFile looks questions up in this
	 * same form.
	 */
	TreeMap<String, String[]> ques2cats = new TreeMap<String, String[]>();
	
	SystemEval(){
		QuestionEnum quesen = new QuestionEnum(ComputeOverlap.prefix+"nlmqueswithpurpose.xml");
		quesen.setFilterKey(false);
		while(quesen.nextNode()){
			String ques = quesen.getQuestion().trim().toLowerCase();	
			// Categories arrive as one string separated by ";".
			String[] cats = quesen.getCategories().split(";");
			ques2cats.put(ques, cats);
			for(String cat:cats)			
				catsset.add(cat);			
		}
		
		for(String sys:sysNames){
			questionBySys.put(sys, new ArrayList<String>());
			lowestquestionBySys.put(sys, new ArrayList<String>());
		}
	}
	static MMTXWrapper wrapper = new MMTXWrapper();
	public void processOneFile(String filename){
		String[] lines = FileUtil.readLines(filename);		
		ArrayList<String> systems = new ArrayList<String>();
		for(String line:lines){
			if(line.length()==0) continue;
			String[] fields = line.split("\t", -1);
			if(fields!=null && fields.length!=0){
			   // A numeric first field starts a question; an id already in the table, e.g. from an
			   // earlier file, keeps its first text and lengths.
			   if(StringUtil.isDigit(fields[0])){ // new question
				curId = fields[0];
				curQues = fields[1];
				if(!table.containsKey(curId)){
				  table.put(curId, new TreeMap<String,String>());
				  table.get(curId).put("zzQuestion",curQues);
				  table.get(curId).put("zzQuestionSemLen",wrapper.getSemCount(curQues));
				  // Word length counts single-space tokens, e.g. "what is gout" gives 3.
				  table.get(curId).put("zzQuestionWdLen",String.valueOf(curQues.split(" ").length));
				}
			   }
			   else if(fields[0].length()==0 && Arrays.binarySearch(sysNames,fields[1])>=0){ // system name stored in fields 1-3
				systems.clear();
				systems.add(fields[1]);
				systems.add(fields[2]);
				systems.add(fields[3]);							
			   }
			   else{
				   try{
						int highestScore = 0;
						int lowestScore = 10;
						String highestSys=null;
						String lowsys=null;
						for(String cat:scoreCat){						
							// Row labels match a score category by prefix, so extra text after the
							// category name still matches.
							if(fields[0].startsWith(cat)){
								Map<String, String> curMap = table.get(curId);
								
								curMap.put(cat+":"+systems.get(0),fields[1]);
								curMap.put(cat+":"+systems.get(1),fields[2]);
								curMap.put(cat+":"+systems.get(2),fields[3]);
								// Only when all three quality scores differ is there a single top
								// and bottom system; e.g. scores 3, 5, 1 credit the second
								// column's system as highest and the third's as lowest.
								if(cat.startsWith("Quality") && !(fields[1].equals(fields[2])) 
										&& !(fields[1].equals(fields[3]))
										&& !(fields[3].equals(fields[2]))){ // rank questions by quality score
									for(int k=1;k<4;k++){
										int v = Integer.parseInt(fields[k]);
										if(v>highestScore){
											highestScore = v;
											highestSys= systems.get(k-1);
										}
										if(v<lowestScore){
											lowestScore = v;
											lowsys= systems.get(k-1);
										}
										
									}
									questionBySys.get(highestSys).add(curId+":"+curQues);
									lowestquestionBySys.get(lowsys).add(curId+":"+curQues);
								}
								// Blank scores are still stored, but the row is also printed so it
								// can be inspected.
								if(fields[1].length()==0 || fields[2].length()==0 || fields[3].length()==0) {
									System.out.println(filename+"exceptions:"+curId+":"+Arrays.toString(fields));
								}
									
								break;
							}
						}
						}catch(Exception e){
							// Any failure in a score row, such as a non-numeric quality score or a
							// missing system header, prints the row and skips it.
							System.out.println(filename+"exceptions:"+curId+":"+Arrays.toString(fields));
						}
				   	
			   		}
			}
		}
	}
	
 public void outputFile(String fileName){
	try (PrintStream pt = new PrintStream(new FileOutputStream(fileName))) {
	boolean labelPrinted=false;
	SummaryStatistics sums[] = null;
	String firstid=null;
	for(String id:table.keySet()){
		
		if(!labelPrinted){
			// The first id's key set fixes the columns. sums is sized to all of its keys, but only
			// as many entries as there are printed columns are used. Values land in the right
			// statistic only when every question has the same Quality and zz keys.
			sums = new SummaryStatistics[table.get(id).keySet().size()];
			for (int i=0;i<sums.length;i++) sums[i] = SummaryStatistics.newInstance();
		for(String v:table.get(id).keySet()){
			// TreeMap order puts the three "Quality of Answer:" system keys first, then
			// zzQuestion, zzQuestionSemLen and zzQuestionWdLen; other score categories are left
			// out.
			if(v.startsWith("Quality") || v.startsWith("zz"))
			{	pt.print("\t");
			     pt.print(v);
			}
		}
		for(String cat:catsset){
			pt.print('\t');
			pt.print(cat);
		}
		
		pt.println();
		firstid = id;
		labelPrinted=true;
		}
		pt.print(id);
		int i=0;
		String curQues=null;
		for(String v:table.get(id).keySet()){
			if(v.startsWith("Quality") || v.startsWith("zz"))
			{	pt.print("\t");
				String val = table.get(id).get(v);
				// Non-numeric score text is turned into minutes: "5 min" becomes "5", and "30 sec"
				// becomes 30/60 = 0.5. Cutting one character before the unit drops the space.
				if(!StringUtil.isDigit(val) && !v.startsWith("zz")){					
					if(val.indexOf("min")>=0) 
						val = val.substring(0,val.indexOf("min")-1);
					else if(val.indexOf("sec")>=0) 
						val = String.valueOf(Float.parseFloat(val.substring(0,val.indexOf("sec")-1))/60);							
				}
				pt.print(val);
				// The question text is the only non-numeric column, so it is kept for the category
				// lookup and left out of the statistics, as are empty scores.
				if(!v.equals("zzQuestion"))
				 { if(val.length()>0) sums[i].addValue(Float.parseFloat(val)); }
				else curQues = val.trim().toLowerCase();
				i++;
			}
		}
		String[] cats = ques2cats.get(curQues);
		if(cats==null){
			cats = ques2cats.get(curQues.substring(1, curQues.length()-1)); // remove the double quotes
		}
		// A question with no category match gets no flag columns, so its row is shorter than the
		// header.
		if(cats!=null){
		  // cats is sorted in place so binarySearch can test membership; flags follow catsset's
		  // sorted order, as the header does.
		  Arrays.sort(cats);
		  for(String cat:catsset){
			 pt.print('\t');
			 if(Arrays.binarySearch(cats,cat)>=0)
				 pt.print('1');
			 else pt.print('0');
		  }
		}
		
		pt.println();
	}
	int i = 0;
	
	pt.print("Average");
	// Summary rows reuse the first question's key order so each value sits under its header.
	// zzQuestion never receives values, so its mean and deviation come out as NaN.
	for(String v:table.get(firstid).keySet()){
		if(v.startsWith("Quality") || v.startsWith("zz"))
		{	pt.print("\t");
			pt.print(sums[i].getMean());
			i++;
		}
	}
	pt.println();
	i = 0;
	pt.print("STDEV");
	for(String v:table.get(firstid).keySet()){
		if(v.startsWith("Quality") || v.startsWith("zz"))
		{	pt.print("\t");
			pt.print(sums[i].getStandardDeviation());
			i++;
		}
	}
	pt.println();
	i = 0;
	pt.print("p-value");
	// Only the three quality columns get a two-sample t-test p-value: column 0 compares columns 1
	// and 2, column 1 compares 1 with 0, and column 2 compares 2 with 0. If a test cannot be
	// computed, e.g. with fewer than two scores, the exception ends the output at that point.
	TTestImpl impl = new TTestImpl();
	for(String v:table.get(firstid).keySet()){
		if(v.startsWith("Quality") || v.startsWith("zz"))
		{	if(v.startsWith("zz")) break;
			pt.print("\t");
			switch(i%3){
			case 0: pt.print(impl.tTest(sums[i+1],sums[i+2])); break;
			case 1: pt.print(impl.tTest(sums[i],sums[i-1])); break;
			case 2: pt.print(impl.tTest(sums[i],sums[i-2])); break;
			}
			
			i++;
				
		}
	}
	pt.println();
	pt.println();
	pt.println("Highest score questions");
	// Lists are written in system-name order.
	for(String key:questionBySys.keySet()){
		pt.println(key);
		for(String v: questionBySys.get(key)) 
			pt.println(v);
		pt.println();
	}
	pt.println();
	pt.println("Lowest score questions");
	for(String key:lowestquestionBySys.keySet()){
		pt.println(key);
		for(String v: lowestquestionBySys.get(key)) 
			pt.println(v);
		pt.println();
	}
	
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (MathException e) {
		e.printStackTrace();
	}
}

public static void main(String[] args){
	if(args.length < 2) {
		System.out.println("usage:cmd inputFileDir outputFileName");
		return;
	}
	try {
		File dir = new File(args[0]);
		// eval accumulates every file into one merged table, while eval2 gives each file its own
		// table, written next to it with a ".tab" suffix.
		SystemEval eval = new SystemEval();
		FilenameFilter filter = new FilenameFilter() {
	          public boolean accept(File dir, String name) {
	            if(name.endsWith(".txt")) 
	                return true;
	            else 
	                return false;
	          }
	        };
	        
	        File[] files = dir.listFiles(filter);
	  for(File fl:files){      
		eval.processOneFile(fl.getCanonicalPath());
		SystemEval eval2 = new SystemEval();
		eval2.processOneFile(fl.getCanonicalPath());	
		eval2.outputFile(fl.getCanonicalPath()+".tab");
	  }
	  // After the loop, the combined table goes to the second argument.
	  eval.outputFile(args[1]);
	} catch (IOException e) {
		e.printStackTrace();
	}
	
    

}
}
