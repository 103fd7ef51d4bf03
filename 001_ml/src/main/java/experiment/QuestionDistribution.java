/*
 * Indexes a question collection read through QuestionEnum both ways, category to questions and
 * question to categories, then main writes a report to a fixed file. The report gives each
 * category's share of distinct questions, a pairwise overlap score, category sizes, how many
 * questions carry each number of categories, and which categories appear in each such group.
 */
package experiment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ml.ComputeOverlap;
import ml.QuestionEnum;

/**
 * get the distribution of categories
 */
public class QuestionDistribution {

	/**
	 * Maps question text to its categories; it stays empty until getCategoryDistribution runs, and
	 * identical question texts merge into one entry.
	 */
	Map<String,Set<String>> ques2cats=new HashMap<String, Set<String>>();

	public  Map<String,Set<String>> getCategoryDistribution() {
		QuestionEnum en=new QuestionEnum(ComputeOverlap.prefix+"nlmallquestions.xml");
		en.setFilterKey(false);
		Map<String,Set<String>> map=new HashMap<String,Set<String>>();
		int questionCount=0;
		while(en.nextNode()){
			questionCount++;
		  // A record with "a;b" yields two categories; repeated categories collapse in the sets.
		  String[] cats=en.getCategories().split(";");
		 for(String cat:cats){
			 addToMap(en.getQuestion(), map, cat);
			 addToMap(cat, this.ques2cats, en.getQuestion());
		 }
		}

		System.out.println("question count:"+questionCount);
		return map;

	}
	/**
	 * Argument order is value, map, key; the first value for a key creates its set, and later
	 * duplicates are absorbed by the set.
	 */
	private static  void addToMap( String value, Map<String,Set<String>> map,String key){
		Set<String> setQues=null;

		if(map.containsKey(key)){
			setQues=map.get(key);
		}
		else{
			setQues=new HashSet<String>();
			map.put(key, setQues);
		}
		setQues.add(value);
	}


	public static void main(String[] args) {
		try {
			PrintStream out=new PrintStream(new FileOutputStream("c:/data/questionDistrition.txt"));
			QuestionDistribution dis=new QuestionDistribution();
			Map<String,Set<String>> map=dis.getCategoryDistribution();

			// Buckets questions by their category count as a string key, so a question in three
			// categories goes under "3".
			Map<String,Set<String>> counts=new HashMap<String, Set<String>>();
			for(String key:dis.ques2cats.keySet()){
				addToMap(key, counts, String.valueOf(dis.ques2cats.get(key).size()));
			}

			out.println("ques distribution");
			int quesAmount=dis.ques2cats.keySet().size();
			out.println("question amount:"+quesAmount);
			Map<String,Double> scores=new HashMap<String, Double>();
			for(String x:map.keySet()){
				Set<String> catqueses=map.get(x);
				double px=catqueses.size();
				out.println("P("+x+")="+(px/quesAmount));
				for(String y:map.keySet()){
					// Skips self pairs and any pair already scored in the other order, so each
					// unordered pair is printed and scored once.
					if(x.equals(y) || scores.containsKey(y+":"+x)){
						continue;
					}
					Set<String> catqueses2=map.get(y);
					double py=catqueses2.size();
					double pxy=0d;
					for(String ques:catqueses){
						if(catqueses2.contains(ques)){
							pxy++;
						}
					}
					out.println("P("+x+":"+y+")="+(pxy/quesAmount));
				// The score is twice the shared questions over the summed category sizes: sizes 10
				// and 6 sharing 4 give 8/16 = 0.5.
				double mi=2*pxy/(px+py);
					scores.put(x+":"+y, mi);
				}
			}
			out.println("--------------cat distribution:");
			for(String x:map.keySet()){

				Set<String> catqueses=map.get(x);
				out.println(x+"\t"+catqueses.size());
			}

			out.println("--------------cat mi:");
			for (String catd : scores.keySet()) {
				out.println(catd+"\t"+scores.get(catd));
			}
			out.println("--------------counts Distribution:");
			for(String count:counts.keySet()){
				out.println(count+"\t"+counts.get(count).size());
			}

			for(String count:counts.keySet()){
				out.println(count+":");
				Map<String,Set<String>> mapbyDis=new HashMap<String, Set<String>>();
				// Tallies categories over only the questions in this count bucket.
				for(String question:counts.get(count)){
				for(String cat:dis.ques2cats.get(question)){
					addToMap(question, mapbyDis, cat);
				}
				}
				for(String cat:mapbyDis.keySet()){
					out.println(cat+"\t"+mapbyDis.get(cat).size());
				}
				out.println();
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


	}


}
