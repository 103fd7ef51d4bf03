/*
 * Trains an SMO classifier on one ARFF file and labels each instance of a second ARFF file whose
 * attributes may differ, writing the annotated and predicted class for each test question. main
 * sets the three static file names from arguments or defaults, loads both files and calls test,
 * which reads namefile and so needs those names set first.
 */
package experiment;

import edu.uwm.nlp.biocreative.util.ArffUtil;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import util.FileUtil;

import weka.classifiers.Classifier;
import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class TrainTest {
	/**
	 * Set by main; namefile holds one question per test instance, in the same order.
	 */
	static String trainfile, testfile, namefile;
	public static void test(Classifier model, Instances train, Instances test, PrintStream out, String rootdir){
		
		try{	
		// Attribute 0 is the class in both files; the copy loops copy it along with the features.
		train.setClassIndex(0);
	    test.setClassIndex(0);
	    model.buildClassifier(train);
	    String[] lns = FileUtil.readLines(rootdir+"/"+namefile);
		Attribute att = train.attribute(0);
		for(int i = 0; i < test.numInstances(); i++){
			out.println("question:"+lns[i]);
			Instance inso = test.instance(i);
			HashMap<String, Double> attval = new HashMap<String, Double>();
			// Keeps only nonzero values, keyed by attribute name, so they can be placed in the
			// training attribute layout.
			for(int j = 0 ; j < test.numAttributes(); j++){				
				if(inso.value(j)!=0)attval.put(test.attribute(j).name(), inso.value(j));
			}
			// Built against train so the model sees its own attribute order; names missing from
			// the test file become 0, and names found only in the test file are dropped.
			Instance ins = new Instance(train.numAttributes());
			ins.setDataset(train);
			ins.setClassValue(inso.classValue());
			for(int j = 0 ; j < train.numAttributes(); j++){
				String name = train.attribute(j).name();
				if(attval.containsKey(name)){
					ins.setValue(j, attval.get(name));
				}
				else ins.setValue(j, 0);
			}
			// The class is attribute 0, so the predicted index maps to that attribute's label.
			String predicted = att.value((int)model.classifyInstance(ins));
		
			out.println("anntated:"+att.value((int)ins.classValue()));
			
			out.println("predicted:"+predicted);
			out.println();
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closes the output even when training or classification throws.
			out.close();
		}
	}
	
	
	public static void main(String[] args) {
		try {
			String rootdir = "z:/questions";
			if(args.length>0)rootdir=args[0];
			if(args.length>=4){
				trainfile = args[1];
				testfile=args[2];
				namefile=args[3];
				
			}
			else{
			trainfile="top2000binary0NoDupFull50perTrainTextBi+t++s+NoMIPresenceStemTop100000EvenWithoutDupfiltered.arff";
			testfile="top2000binary0NoDupFull50perTestTextBi+t++s+NoMIPresenceStemTop100000EvenWithoutDupfiltered.arff";
			namefile="sampledtestSet.txt";
			}
			System.out.println("loading:"+rootdir+"/"+trainfile);
			Instances train = ArffUtil.loadArff(rootdir+"/"+trainfile);
			Instances test = ArffUtil.loadArff(rootdir+"/"+testfile);			
			// Output goes to args[4] if given, otherwise to 50perout.txt in rootdir.
			test(new SMO(), train, test, new PrintStream(new File(rootdir+"/"+(args.length>4?args[4]:"50perout.txt"))), rootdir);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

}
