/*
 * Builds a Weka training file labelled by question source, "nlm" or "yahoo", from normalized
 * question words. Input lines are processed by FeatureGenerator, and the label-to-lines map is
 * cached as a serialized object. For the second half of each label's lines, the words from
 * NormalizedSentences are joined into one string and added to a MessageClassifier. The raw
 * question text is appended to next50ques.txt under rootdir, and the filtered instances are then
 * written as ARFF.
 */
package ml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import learning.Classify;

import ml.classifier.NormalizedSentences;

import util.FileUtil;
import util.ObjectUtil;

import weka.core.Instances;

public class ClassifyQuestions {
	Map<String,Vector<String>> data=new HashMap<String, Vector<String>>();
	private String rootdir;
	public void getinput(String rootpath){
		rootdir = rootpath;
		String cachefile = rootpath+"/cachedquesdataWithOnlySem.obj";
		getinput(rootpath+"/all4654ques.txt", 
				rootpath+"/yahooanswerques.txt", 
				cachefile);
	}
	
	public void getinput(String f1, String f2, String cachefile){
		File f = new File(cachefile);
		// An existing cache is used as is and the input files are not read.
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
			// The file is appended to for each category, so it holds the questions of every category.
			PrintStream out = new PrintStream(new FileOutputStream(rootdir+"/next50ques.txt", true));
			Vector<String> sens = trainingSet.get(cat);
			int size = sens.size();
			// only the second half of each category is used
			for(int i = size/2; i < size; i++) {
				  {						
					String str = sens.get(i);
					// The question is the text before the first tab; a line without one throws,
					// and the outer handler ends this category.
					String ques = str.substring(0,str.indexOf("\t"));
					out.println(ques);
					StringBuffer normedSen = new StringBuffer();
					String[] words = norm.normalize(str);
					for(String word:words) {
						// Each word is followed by one space, e.g. chest and pain give "chest pain
						// ".
						normedSen.append(word).append(" ");
					}
					try {
						messageCl.updateData(normedSen.toString(),cat);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private MessageClassifier addData(){
		try {
			
			NormalizedSentences norm = new NormalizedSentences(true,true,true,
					true,true);
			MessageClassifier messageCl = new MessageClassifier(
					data.keySet().toArray(new String[data.keySet().size()]));	
			
			// The list file is deleted before any category appends to it, so each run starts it
			// empty.
			new File(rootdir+"/next50ques.txt").delete();
			for(String key:data.keySet())
				addInstance(messageCl, norm,data,key);
			return messageCl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void main(String[] args) {
		ClassifyQuestions cl = new ClassifyQuestions();
		
		if(args.length==4)
			cl.getinput(args[1], args[2], args[3]);
		else if(args.length==1)
			cl.getinput(args[0]);
		else
			cl.getinput("z:/questions");
		// With four arguments the first argument is the output directory.
		String root = args.length>0?args[0]:"z:/questions";
		// getinput with three file names leaves rootdir unset, so it is set here before addData
		// writes next50ques.txt under it.
		cl.rootdir = root;
		cl.generateCustomerTrainingSetFile(root+"/questtrainingnext50.arff");
	}

}
