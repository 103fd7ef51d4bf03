/*
 * Builds a Weka training file that tells apart two question sources, labelled "nlm" and "yahoo",
 * using seven surface features per question. Input lines are run through FeatureGenerator and
 * cached as a serialized map from label to processed lines. Each question, the text before the
 * first tab, then gets word count, word length and IDF statistics. It is added with its label to a
 * MessageClassifier, and the filtered instances are written out.
 */
package ml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import learning.Classify;

import ml.classifier.NormalizedSentences;

import util.FileUtil;
import util.IDFDictionary;
import util.ObjectUtil;
import util.StringUtil;

import weka.core.Instances;

public class ClassifyCustomerQuestions {
	Map<String,Vector<String>> data=new HashMap<String, Vector<String>>();
	private String rootdir;
	private boolean useSem = false;
	
	public void getinput(String rootpath){
		rootdir = rootpath;
		String cachefile = rootpath+"/cachedquesdataWithOnlySem.obj";
		getinput(rootpath+"/all4654ques.txt", 
				rootpath+"/yahooanswerques.txt", 
				cachefile);
	}
	
	public void getinput(String f1, String f2, String cachefile){
		File f = new File(cachefile);
		// An existing cache is used as is and the input files are not read, so the cache file must
		// be removed before changed inputs take effect.
		if(f.exists())
			data = (Map)ObjectUtil.readObjFile(cachefile);
		else{
			Vector<String> sens = getSens(f1);
			data.put("nlm", sens);
			sens = getSens(f2);
			data.put("yahoo", sens);
			ObjectUtil.outputObj2File(data,cachefile);
		}
		
	}
	
	private Vector<String> getSens(String fname){
		Vector<String> sens = new Vector<String>();
		String[] lines = FileUtil.readLines(fname);
		for(String sen:lines) {
			// Each processed line needs a tab, since addInstance cuts the question at the first
			// one.
			FeatureGenerator gen = new FeatureGenerator(true,true,true,true,true,false);
			gen.processString(sen);
			System.out.println(gen.toString());
			sens.add(gen.toString());
		}
		return sens;
	}
	
	public void generateCustomerTrainingSetFile(String fname){
		try {
			MessageClassifier messageCl = addData();
			Instances instances = messageCl.getInstances();	
			Instances filteredData = Classify.applyFilter(instances);
						
				Classify.outputInstancesToFile(filteredData,fname);
				
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
	}
	
	public void addInstance(MessageClassifier messageCl, NormalizedSentences norm,  Map<String,Vector<String>> trainingSet, 
			String cat){
		try {			
			Vector<String> sens = trainingSet.get(cat);
			int size = sens.size();
			for(int i = 0; i < size; i++) {
				  {						
					String str = sens.get(i);
					// A line with no tab makes substring throw here, outside the inner try, so the
					// outer handler ends the rest of this category.
					String ques = str.substring(0,str.indexOf("\t"));
					try {
						String[] wds = StringUtil.getWordsByPattern(ques);
						// minlen and minidf start at 1000 so the first word replaces them; e.g.
						// "chest pain" gives wordcount 2, maxlen 5, minlen 4, avglen 4.5. With no
						// words, both averages become 0/0, which is NaN, and the minimums stay
						// 1000.
						float maxlen = 0;
						float minlen = 1000;
						float avglen=0;
						float maxidf= 0;
						float minidf= 1000;
						float avgidf= 0;
						HashMap<String, Double> medlineIdf = IDFDictionary.getIdfMap();
						for(String wd:wds) {
							float idf = (float)ComputeOverlap.getIdf(wd, medlineIdf);
							avglen += wd.length();
							if(wd.length() < minlen)
								minlen = wd.length();
							maxidf = Math.max(maxidf,idf);
							minidf = Math.min(minidf, idf);
							avgidf += idf;
							if(wd.length() > maxlen) maxlen = wd.length();
						}
						float wordcount = wds.length;
						avglen /= wordcount;
						avgidf /= wordcount;
						
						// useSem is false, so only the question text goes with the features, not
						// the whole processed line; the array order must match the names in
						// features.
						messageCl.updateData(useSem? str : ques,cat,new float[]{
								wordcount, maxlen, minlen, 
								avglen, maxidf, minidf,
								avgidf});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Attribute names, in the same order as the float array passed to updateData.
	 */
	String[] features = {"wordcount", "maxwordlen", "minwordlen", "avgwordlen", "maxidf", "minidf", "avgidf"};
	
	private MessageClassifier addData(){
		try {
			
			NormalizedSentences norm = new NormalizedSentences(true,true,true,
					true,true);
			// Class labels are the data keys in map order.
			MessageClassifier messageCl = new MessageClassifier(
					data.keySet().toArray(new String[data.keySet().size()]),features);	
			
			for(String key:data.keySet())
				addInstance(messageCl, norm,data,key);
			
	        return messageCl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void main(String[] args) {
		ClassifyCustomerQuestions cl = new ClassifyCustomerQuestions();
		
		// With four arguments, args[1] to args[3] are the two input files and the cache, and
		// args[0] is still the output directory.
		String root = args.length>0?args[0]:"z:/questions";
		if(args.length==4)
			cl.getinput(args[1], args[2], args[3]);
		else
			cl.getinput(root);
		cl.generateCustomerTrainingSetFile(root+"/questtrainingwithothersNoStem.arff");
	}

}
