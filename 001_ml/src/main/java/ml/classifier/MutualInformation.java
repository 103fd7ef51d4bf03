/*
 * Scores each word by how much its presence in a case tells about that case's class, using mutual
 * information over per-class counts of cases that contain the word. addCase stores text with a
 * class index from 0 to numberOfClasses-1. getMutualInformationList splits every stored case into
 * words, counts them per class, and scores each word through calculateMutualInformation.
 */
package ml.classifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import util.StringValuePair;

public class MutualInformation {

	private final int INITIALSIZE = 1000;
    private final int numberOfClasses;			// the number classes
	
	
	private HashMap<String, Double>[] trueWords; 	// per class: number of cases containing each word
	private ArrayList<SentenceClassCase> cases;
	private int[]  totalCasesOfClass;
	private NormalizedSentences normorlizer = null;
	
	/**
	 * Replaces the normaliser that splits case text into words; it has an effect only if set
	 * before getMutualInformationList runs.
	 */
	public void setNormorlizer(NormalizedSentences norm){
		normorlizer = norm;
	}

    public MutualInformation(int numberOfClasses) {
        this.numberOfClasses = numberOfClasses;
		constuctorCommon();
     }

	public MutualInformation() {
        this.numberOfClasses = 2;
		constuctorCommon();
    }
	
	private void constuctorCommon(){
		trueWords = new HashMap[numberOfClasses];
		cases = new ArrayList<SentenceClassCase>();
		totalCasesOfClass = new int[numberOfClasses];
		for (int i = 0; i < numberOfClasses; i++) {
			trueWords[i] = new HashMap<String, Double>(INITIALSIZE);
			totalCasesOfClass[i] = 0;
		}

	}

    public void addCase(String sentence, int assignedClass) {
        cases.add(new SentenceClassCase(sentence, assignedClass));     
        // A class index outside 0..numberOfClasses-1 throws ArrayIndexOutOfBoundsException here,
        // after the case has already been stored.
        totalCasesOfClass[assignedClass] += 1;
    }

    public ArrayList<StringValuePair> getMutualInformationList() {

        // The counts are taken afresh from all cases on each call.
        for (int i = 0; i < numberOfClasses; i++)
        	trueWords[i].clear();
        for (SentenceClassCase classCase : cases) {
        	// The TreeSet drops repeats, so a word counts once per case however often it occurs in
        	// it.
        	TreeSet<String> words = getWords(classCase.getSentence());
			for (String word : words) {
				ensureWordExists(word);
				int assignedClass = classCase.getAssignedClass();
				trueWords[assignedClass].put(word, trueWords[assignedClass].get(word) + 1);
			}
		}

        // Each word is put into every class map at once, so class 0's keys list all words seen;
        // with no cases the result is empty.
        Set<String> allWords = trueWords[0].keySet();
        ArrayList<StringValuePair> wordMIList = new ArrayList<StringValuePair>();

        for (String word : allWords) {
        	double [] trueInstances = new double[numberOfClasses];
        	double [] falseInstances = new double[numberOfClasses];

            for (int i = 0; i < numberOfClasses; i++) {
				trueInstances[i] = trueWords[i].get(word);
				// Cases of this class that lack the word.
				falseInstances[i] = totalCasesOfClass[i] - trueInstances[i];
			}
            wordMIList.add(
                new StringValuePair(word, calculateMutualInformation(trueInstances, falseInstances)));
          }

        Collections.sort(wordMIList);

        return wordMIList;
    }

    /**
     * Sums p·log2(p/(p_word·p_class)) over the present and absent cells of each class. Example
     * with two classes, true {2,0} and false {0,2}: total 4, totalTrue 2, anyInstances {2,2}.
     * Class 0's present cell gives 0.5·log2(8/4)=0.5 and class 1's absent cell also gives 0.5. The
     * empty cells give 0·log2(0)=NaN and are dropped, so the score is 1.0.
     */
    public double calculateMutualInformation(double [] trueInstances, double [] falseInstances){
    	
    	double[] anyInstances = new double[numberOfClasses];
    	double totalTrue = 0d;
    	double totalFalse = 0d;
    	double total =0d;
    	for (int i = 0; i < numberOfClasses; i++) {
    		anyInstances[i] = trueInstances[i] + falseInstances[i];
    		totalTrue += trueInstances[i];
    		totalFalse += falseInstances[i];
    		total += anyInstances[i];
		}
    	
    	double score = 0d;
    	for (int i = 0; i < numberOfClasses; i++) {
    		double trues = (trueInstances[i]/total) *
            	log2((total * trueInstances[i]) /( anyInstances[i] * totalTrue));
    		double falses = (falseInstances[i]/total) *
              	log2((total * falseInstances[i]) /( anyInstances[i] * totalFalse));
    		score += ((Double.isNaN(trues))?0d:trues) + ((Double.isNaN(falses))?0d:falses);
		}
    	
		return score;
    	
    }
    
   private double log2(double number) {
        return Math.log(number) / Math.log(2);
    }

    private void ensureWordExists(String word) {
        // Words always enter every class map together, so a check against class 0 is enough.
        if (trueWords[0].containsKey(word)) return;
        for (int i = 0; i < trueWords.length; i++) {
        	trueWords[i].put(word, 0d);
        }
	}

	private TreeSet<String> getWords(String sentence) {
		// Created lazily, with the same settings ClassifierBuilder passes to its own normaliser.
		if (normorlizer == null)
			normorlizer = new NormalizedSentences(true, true, true, true, false);

        String[] wordTokens = normorlizer.normalize(sentence);
		
		TreeSet<String> returnWords = new TreeSet<String>();
		for (String word : wordTokens) {
			if (word.length() != 0)
				returnWords.add(word);
		}
		return returnWords;
	}

}
