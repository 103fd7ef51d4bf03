/*
 * Evaluates keyword-generated search queries and passage extraction against gold relevance
 * judgments merged from two gold sets. getScore builds a query per method from a shared
 * KeywordExtractor, ranks documents through SearchIndex and scores each ranking with
 * reciprocal-rank sums, precision, recall, F1 and average precision, keeping per-method statistics
 * across topics. evaluatePassageRetrieval parses each judged article's HTML, extracts passages
 * with AnswerGenerator and SnippetGenerator, and counts passages whose span contains a gold span.
 * outputTrecRun writes either the generated queries or the answer passages per topic. Static flags
 * steer both the searcher set up in the constructor and the output names, so main sets them before
 * any TrecEval is built.
 */
package search;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import ml.KeywordExtractor;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;

import trec.TrecPassage;
import trec.TrecUtil;

import util.Span;
import util.StringUtil;
import util.StringValuePair;
import util.WebFile;

public class TrecEval {
	
	public static final String TRECEVAL_LOG="treceval";
	/**
	 * Read by the constructor when it sets up the searcher, so it must be set before a TrecEval is
	 * created; main does this from its third argument.
	 */
	static boolean usebm25 = false;
	private static final String CONTENT_FILED="abstractText";
	/**
	 * Cache of topic id to topic text filled by getTopics; clearTopic empties it so the next
	 * getTopics call reads a file again.
	 */
	HashMap<String,String> id2topic=new HashMap<String, String>();
	SnippetGenerator generator=null;
	SearchIndex searcher=null;
	AnswerGenerator answerg=null;
	public static Logger log=Logger.getLogger(TRECEVAL_LOG);
	/**
	 * Shared by every static method: each question is first passed to genQE, and only then are the
	 * query getters read for that question.
	 */
	static KeywordExtractor kw=new KeywordExtractor();
	final static String trecIdxLoc="Z:/corpora/GENOME_TREC_2006/trecindexwithsections";
	/**
	 * Number of method slots per topic; getScore scores only slots 18 and 19, so a count of 19 or
	 * less leaves nothing scored.
	 */
	static int methodCount=25;
	private static boolean usePassage=false;
	static boolean usetitle=true;
	private static boolean useWeight=true;
	
	private static boolean useFigure=true;
	/**
	 * Delegates the searcher setup to the path constructor, then adds the snippet and answer
	 * generators that outputTrecPassage uses.
	 */
	public TrecEval()
	{
		this(trecIdxLoc);
		generator= new SnippetGenerator();
		answerg=new AnswerGenerator();
	}
	/**
	 * With usebm25 set, passes per-field average lengths (and optional boosts) to the searcher;
	 * otherwise it only switches the rank method to tf-idf.
	 */
	public TrecEval(String trecIdxLoc)
	{		
		searcher=new SearchIndex(trecIdxLoc );
		if(usebm25)
		{
			// abstractText is always present; title and figure are added only when their flags are
			// on, so the map holds one to three fields.
			Map<String,Float> avgLens=new HashMap<String, Float>();
			avgLens.put("abstractText", 5594.76f);
			if(usetitle)
				avgLens.put("title", 0.139f);
			if(useFigure)
				avgLens.put("figure", 485.32f);
			if(useWeight)
			{
				// Both arrays are filled in the map's key iteration order, so entry i of each
				// array matches the i-th key of that iteration: abstractText gets boost 1, every
				// other field boost 5, and every field b=0.75.
				float[] bparmas=new float[avgLens.size()];
				float[] boosts=new float[avgLens.size()];
				int i=0;
				for(String key:avgLens.keySet())
				{
					if(key.equals("abstractText") )
						boosts[i]=1;
					else
						boosts[i]=5;
					
					bparmas[i]=0.75f;
					i++;
				}
				searcher.setBoosts(boosts,bparmas);
			}
			searcher.setFieldsAvgLen(avgLens);
		}
		else
		{
			searcher.setRankmethod(SearchIndex.RankMethod.tfidf);
		}
	}
	
	/**
	 * Reads the file only while the cache is empty, so later calls return the first file's topics
	 * even when given another path.
	 */
	public HashMap<String,String> getTopics(String topicFile)
	{
		if(id2topic.isEmpty())
		{
			try (BufferedReader reader=new BufferedReader(new FileReader(topicFile))) {
				String line=null;
				while((line=reader.readLine())!=null)
				{
					int pos=line.indexOf('>');
					// Each line is split at its first '>': the text after the first character up
					// to '>' is the id, the rest is the topic. A line without '>' makes substring
					// throw, which the IOException handler does not catch.
					String topicId=line.substring(1, pos);
					String content=line.substring(pos+1);
					id2topic.put(topicId, content);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return id2topic;
	}
	
	public void clearTopic()
	{
		id2topic.clear();
	}
	/**
	 * Searches the abstractText field, hands kw to the answer generator before asking it for
	 * answers, and prints one line per answer word; any exception is printed and the topic's
	 * output simply stops there.
	 */
	public void outputTrecPassage(String topicId,String query,KeywordExtractor kw,PrintStream out,String question)
	{
		
		try {
			log.info("query:"+query);
			Hits hits=searcher.getHits(CONTENT_FILED, query);
			answerg.setKw(kw);
			StringValuePair[] sens = answerg.getAnswer(hits, topicId,query, question);
			for(StringValuePair pair:sens)
			{
				out.println(pair.getWord());
				log.info(pair.getWord());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each string must parse as an int; otherwise parseInt throws NumberFormatException out of
	 * this method.
	 */
	private Integer[] convertStrArrToIntArr(String[] orgstr)
	{
		Integer[] orgpos=new Integer[orgstr.length];
		for(int i=0;i<orgstr.length;i++)
		{
			orgpos[i]=Integer.parseInt(orgstr[i]);
		}
		return orgpos;
	}
	
	/**
	 * For each topic and method, parses every judged article, extracts passages, scores them per
	 * article and over the merged list, and records the topic's F1 per method; the summary lines
	 * at the end give min, max, mean and standard deviation over topics.
	 */
	public static void evaluatePassageRetrieval(String rootdir,int methodCount) {
	
		try {
			TrecUtil util =new TrecUtil(rootdir);
			HashMap<String,String> topics = util.getTopics();
			Map<String,Map<String,List<TrecPassage>>> res=util.getResults(util.getGold("gold06"));
			// putAll replaces any topic id already loaded from gold06 with its gold2007 entry.
			res.putAll(TrecUtil.getResults(util.getGold("gold2007")));
			PrintStream out=new PrintStream(new FileOutputStream(rootdir+"/PassageEvalNOVarianceNOLCS"+methodCount+".txt"));
			ArrayList<SummaryStatistics> stats=new ArrayList<SummaryStatistics>(methodCount);
			int topicCount=0;
			int senCount=0;
			AnswerGenerator ag=new AnswerGenerator();
			SnippetGenerator generator = new SnippetGenerator();
			generator.setUseLCS(false);
			generator.setUseVariance(false);
			for(String key:res.keySet())
			{
				topicCount++;
				String ques=topics.get(key);
				System.out.println("Question:"+key+"\t"+ques);
				Map<String,List<TrecPassage>> pmid2passages=res.get(key);
				out.println("Question:"+key+"\t"+ques);
				
				String [] queswords=StringUtil.getWords(ques,true);
				kw.genQE(ques);
				for(int i=0;i<methodCount;i++)
				{
					if(stats.size()<=i)
					{
						stats.add(SummaryStatistics.newInstance());
					}
					out.println("========Method:"+i);
					switch(i)
					{
					case 0:
						// Method 0 runs with an emptied unique-word set; method 1 fills it from
						// the extractor's phrases and turns phrase use on through the class, which
						// is not reset here for later topics.
						generator.getUniqWords().clear();
						break;
					case 1:
						generator.initUniqWords(kw.getPhrases());
						SnippetGenerator.setUsePhrase(true);
						break;
					default:
						break;
					}
					List<String> pickedPassages=new ArrayList<String>();
					float tp=0;
					float tpfp=0;
					float tpfn=0;
					ArrayList<TrecPassage> allpassages=new ArrayList<TrecPassage>();
					for(String pmid:pmid2passages.keySet())
					{
						String fileName="Z:/corpora/GENOME_TREC_2006/orig/unzipped/"+pmid+".html";
						StringBuffer txt=new StringBuffer();
						StringBuffer posestr=new StringBuffer();
						WebFile.parseHtmlWithSection(new File(fileName), txt,posestr);
						ArrayList<TrecPassage> passages=new ArrayList<TrecPassage>();
						List<TrecPassage> goldpassages=pmid2passages.get(pmid);
						out.println("processing pmid:"+pmid);
						// senCount is passed in and returned, so the sentence counter keeps
						// growing across articles, methods and topics.
						senCount=ag.getPassages(generator,pmid,txt.toString(),posestr.toString(),passages,senCount,queswords,1,key);
						
						// Besides returning the match count, this marks matched passages in place,
						// which the rank loop below relies on after allpassages is sorted.
						float matched=computePassageScore(null, passages, goldpassages,out);
						tp+=matched;
						
						allpassages.addAll(passages);
						
						tpfp+=passages.size();
						tpfn+=goldpassages.size();
					}
					Collections.sort(allpassages);
					out.println("gold positions:");
					float ap=0;
					float num=1;
					float hitcount=0;
					for(TrecPassage pass:allpassages)
					{
						if(pass.pmid.equals("gold"))
						{
							hitcount++;
							out.print(num+"\t");
							// This is average precision over the merged list. With gold hits at
							// ranks 1 and 3, ap = 1/1 + 2/3 ≈ 1.67, which the "Average Precision" output
							// below divides by the number of gold passages.
							ap+=hitcount/num;
						}
						num++;
					}
					out.println();
					// With no passages retrieved precision is taken as 1; with no gold passages,
					// recall is a float division by zero and yields NaN or Infinity rather than an
					// exception.
					float p=(tpfp>0?tp/tpfp:1);
					float r=(tp)/tpfn;		
					out.println("For the question, Retrieved "+tpfp+" passages and should retrive "+tpfn +" passages, "+tp+" are correct");
					out.println("Precision	"+p);
					out.println("Recall	"+r);
					out.println("Average Precision	"+ap/tpfn);
					float f1=(p+r>0?2*p*r/(p+r):0);
					out.println("f1 score	"+f1);
					// Holds one F1 value per topic for this method; the summary at the end is over
					// these values.
					stats.get(i).addValue(f1);
				}
			}
			for(int i=0;i<methodCount;i++)
			{
				SummaryStatistics sum=stats.get(i);
				out.println("Stats "+i+":\t"+"Min:\t"+sum.getMin()+"\tMax:\t"+sum.getMax()+"\tMean:\t"+sum.getMean()+"\tStdev:\t"+sum.getStandardDeviation());
			}
			
			out.println();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}
	/**
	 * Sorts the passages, then counts each passage at most once: the first gold span it contains
	 * marks it and stops the inner loop. With 4 passages, 2 gold spans and matches at positions 2
	 * and 3: tp=2, ap=(1/2+2/3)/2≈0.58, p=0.5, r=1, f1≈0.67.
	 */
	private static float computePassageScore(RandomAccessFile rf,
			ArrayList<TrecPassage> passages, List<TrecPassage> goldpassages,PrintStream out) {
		float tp = 0;
		float ap=0;
		float tpfp=passages.size();
		float tpfn=goldpassages.size();
		int num=1;
		Collections.sort(passages);
		for(TrecPassage pass:passages)
		{
			for(TrecPassage gold:goldpassages)
			{
				// start and length are stored as strings and must parse as integers, or parseInt
				// throws out of the method.
				Span span=new Span(Integer.parseInt(pass.start),Integer.parseInt(pass.length));
				Span goldspan=new Span(Integer.parseInt(gold.start),Integer.parseInt(gold.length));
				if(span.contains(goldspan))
				{
					tp++;
					// mark the passage so the caller can locate gold hits after sorting
					pass.pmid="gold";
					out.println("position:"+num);
					ap+=tp/num;
					out.println("--Matched Span:\t"+span.toString());
					out.println("--Matched Gold Span:\t"+goldspan.toString());
					break;
				}
			}
			num++;
		}
		float p=(tpfp>0?tp/tpfp:1);
		float r=(tp)/tpfn;
		ap/=tpfn;
		
		out.println("Retrieved "+tpfp+" passages and should retrive "+tpfn +" passages, "+tp+" are correct");
		out.println("Precision	"+p);
		out.println("Recall	"+r);
		out.println("Average Precision	"+ap);
		float f1=(p+r>0?2*p*r/(p+r):0);
		out.println("f1 score	"+f1);
		return tp;
	}
	/**
	 * Scores ranked document lists per topic for the selected methods and writes per-query lines
	 * plus per-method statistics of average precision.
	 */
	public static void getScore(String rootdir,String indexLoc) throws FileNotFoundException {
		try {

			TrecUtil util = new TrecUtil(rootdir);
			TrecEval eval = new TrecEval(indexLoc);
			HashMap<String, String> topics = util.getTopics();
			Map<String, Map<String, List<TrecPassage>>> res = util.getResults(util
					.getGold("gold06"));
			res.putAll(TrecUtil.getResults(util.getGold("gold2007")));
			// The name records the active flags; with bm25, weight, title and figure on, passage
			// and Or off and 25 methods it ends in
			// genomictrecGoldScoreweightedtitleFigurebm2525.txt.
			PrintStream out = new PrintStream(new FileOutputStream(rootdir
					+ "/genomictrecGoldScore"+(usePassage?"passage":"")+(useWeight?"weighted":"")+(usetitle?"title":"")+(useFigure?"Figure":"")+(usebm25 ? "bm25" : "") + 
					(kw.isUseOr()?"Or":"")+methodCount + ".txt"));
			ArrayList<SummaryStatistics> stats = new ArrayList<SummaryStatistics>(
					methodCount);
			int topicCount = 0;
			AnswerGenerator ag=new AnswerGenerator();
			for (String key : res.keySet()) {
				topicCount++;
				String ques = topics.get(key);
				System.out.println("Question:" + key + "\t" + ques);
				Map<String, List<TrecPassage>> pmid2passages = res.get(key);
				out.println("Question:" + key + "\t" + ques);
				
				kw.genQE(ques);
				String query = null;
				for (int i = 0; i < methodCount; i++) {
					if (stats.size() <= i) {
						stats.add(SummaryStatistics.newInstance());
					}
					// only methods 18 and 19 are evaluated
					if(i==18||i==19 )
					{
					SummaryStatistics sum=stats.get(i);
					switch (i) {
					case 15:
						query = kw.getBestQE3();
						break;
					case 16:
						query = kw.getBestQE();
						break;
					case 17:
						query = kw.getKeywordReweight(ques);
						break;
					case 18:
						// Turns the conjunctive query into a disjunctive one by swapping each "
						// AND " for " OR ".
						query=kw.getCandidateQuery().replace(" AND ", " OR ");
						break;
					case 19:
						query = kw.getNostopQuery().replace(" AND ", " OR ");
						break;
					case 20:
						query = kw.getMlQuery().replace(" AND ", " OR ");
						break;
					case 21:
						query = kw.getBestQE5();
						break;
					case 22:
						query = kw.getBestQE6();
						break;
					case 23:
						query = kw.getBestQE().replace(" AND ", " OR ");
						break;
					case 24:
						query = kw.getBestQE3().replace(" AND ", " OR ");
						break;
					default:
						query = kw.getQE(i);
					}
					out.println("Generated Query "+i+"\t"+query);
					System.out.println("Generated Query "+i+"\t"+query);

					Hits hits = eval.searcher.getHits(CONTENT_FILED, query);
					double score = 0;
					double hitcount = 0;
					int c=0;
					double averageprecison = 0;
					// Only the top 1000 hits are examined, but precision below divides by the full
					// hit count.
					int amount=Math.min(1000,hits.length());
					for (c = 0; c<amount ; c++) {
						Document doc = hits.doc(c);
						String pmid = doc.get("pmid");
						if(pmid2passages.containsKey(pmid))
						{
							out.print(pmid+":"+(c+1)+"\t");
							System.out.print((c+1)+"\t");
							// Adds 1/rank for every gold document found, not only the first, so
							// the value can exceed 1: gold at ranks 1 and 4 gives 1.25.
							score+=1/(c+1.0);
							hitcount+=1;
							averageprecison+=hitcount/(c+1.0);
						}
					}
					out.println();
					System.out.println();
					out.println("MRR Score	"+score);
					System.out.println("MRR	"+score);
					out.println("hit count	"+hitcount+"	gold count	"+pmid2passages.size()+"	hits total	"+hits.length());
					// An empty gold set counts as recall 1, and no hits counts as precision 1.
					double r = pmid2passages.size()==0?1:hitcount/pmid2passages.size();
					double p = hits.length()==0?1:hitcount/hits.length();
					double f=p+r==0?0:2*p*r/(p+r);
					out.println("precision:	"+p+"	Recall:"+r+"	f1	"+f);
					
					if (hitcount > 0)
						averageprecison /= pmid2passages.size();
					
					
					// Average precision is the sum of precision at each gold rank divided by the
					// gold count: gold at ranks 1 and 4 with 3 gold documents gives (1+0.5)/3=0.5.
					sum.addValue(averageprecison);
					out.println("average precison	"+averageprecison);
					System.out.println("average precison	"+averageprecison);
					out.println("---------------");
					}
				}
				out.println();
				System.out.println("processed " + topicCount + " topics");
			}
			outputStats(stats, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prints one block per list entry, numbered by position so the label matches the method index;
	 * methods that never received a value print the statistics of an empty set.
	 */
	private static void outputStats(ArrayList<SummaryStatistics> stats,
			PrintStream out) {
		SummaryStatistics sum;
		int i=0;
		for(Iterator<SummaryStatistics> iter=stats.iterator();iter.hasNext();i++)
		{
			sum=iter.next();
			// concat binds before +, so this prints the index followed by the tab-prefixed label.
			out.println(i+"".concat("\tth statistics:"));
			out.println("Avg	"+sum.getMean());
			out.println("Min	"+sum.getMin());
			out.println("Max	"+sum.getMax());
			out.println("StdEv	"+sum.getStandardDeviation());
		}
	}
	/**
	 * Arguments are read by position: the third sets BM25, the fourth sets OR queries, and the
	 * method count is read only when exactly five arguments are given.
	 */
	public static void main(String[] args) {
		try {
			if(args.length<2)
			{
				System.out.println("usage:<DataRootDir> <IndexDir> [useBM25] [useOr] [methodCount]\n"+
									"\tpassage <DataRootDir> <IndexDir>");
			}
			else if(args[0].equals("passage"))
			{
				// Passage mode reads only args[1] as the data root and runs methods 0 and 1.
				evaluatePassageRetrieval(args[1], 2);
			}
			else
			{
				if(args.length>2)
				{
					usebm25=Boolean.parseBoolean(args[2]);
				}
				if(args.length>3)
				{				
					kw.setUseOr(Boolean.parseBoolean(args[3]));
				}
				if(args.length==5)
				{
					methodCount=Integer.parseInt(args[4]);
				}
				String rootdir =args[0];
				getScore(rootdir,args[1]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes one file per query type, named from the prefix, an optional Ques marker and the type
	 * number; each topic's query is printed to the console and then either written alone or
	 * expanded into answer passages.
	 */
	private void outputTrecRun(KeywordExtractor kw,
			HashMap<String, String> topics, String prefix,boolean onlyQuery) throws FileNotFoundException {
		int typeCnt=3;
		PrintStream[] outs = new PrintStream[typeCnt];
		// Slot 0 is never opened and the loops start at 1, so only types 1 (getBestQE3) and 2
		// (getBestQE) are produced.
		for(int i=1;i<typeCnt;i++)
		{
			outs[i]=new PrintStream(new FileOutputStream(prefix+(onlyQuery?"Ques":"")+i+".txt"));
		}
		
		// genQE runs once per topic before its query types are read, since both types come from
		// the same extractor state.
		for(String key:topics.keySet())
		{
			String ques=topics.get(key);
			kw.genQE(ques);
			String query=null;
			for(int i=1;i<typeCnt;i++)
			{
				
				switch(i)
				{
				case 0:
					query=kw.getQE(2);
					break;
				case 1:
					query=kw.getBestQE3();
					break;
					
				case 2:
					query=kw.getBestQE();
					break;
				case 3:
					query=kw.getKeywordReweight(ques);
					break;
				case 4:
					query=kw.getQE(13);
					break;
				}
				System.out.println(key+"\n"+query);
				if(onlyQuery)
				{
					outs[i].println(key+"\t"+query);
				}
				else
				{
					outputTrecPassage(key, query,kw,outs[i],ques);
				}
			}
		}
		for(int i=1;i<typeCnt;i++)
		{
			outs[i].close();
		}
	}
	
}
