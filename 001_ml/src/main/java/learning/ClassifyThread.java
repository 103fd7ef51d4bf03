/*
 * Runs one category's SMO classifier on question data in its own thread and reports the category
 * name if the classifier says yes, or an empty string otherwise. The first constructor loads the
 * model from the configured data folder and builds an instance template; the second reuses ones
 * already loaded.
 */
package learning;

import input.Messages;

import java.util.HashMap;

import util.ObjectUtil;

import weka.classifiers.functions.SMO;
import weka.core.Instances;

public class ClassifyThread extends Thread{
	SMO smo;
	Instances filteredData;
	Instances source;
	HashMap<String, Integer> n2id;
	boolean yes=false;
	String cat=null;
	public ClassifyThread(Instances filteredData, String cat){
		this.filteredData = filteredData;
		this.cat = cat;
		this.smo = (SMO)ObjectUtil.readObjFile(Messages.getString("dataFolder") + 
                Messages.getString("modelPrefix")+ cat+".smo");
		String[][][] names = Classify.attributeNames(cat);
		n2id = new HashMap<String, Integer>();
		source = Classify.generateInstances(names[0][1],n2id);
	}
	public ClassifyThread(Instances filteredData, String cat, 
			SMO smo, Instances source, HashMap<String, Integer> n2id){
		this.filteredData = filteredData;
		this.cat = cat;						
		this.n2id = n2id;this.smo = smo;
		this.source = source;
	}
	/**
	 * Read this only after the thread has been joined, since run sets yes.
	 */
	public String getCat(){
		return (yes? cat:"");
	}
	public void run(){
		yes = Classify.classifyQuestion(filteredData, source,smo,n2id);
	}
}
