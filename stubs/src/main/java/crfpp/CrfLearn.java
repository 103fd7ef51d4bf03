/*
 * Stands in for crf_learn of CRF++ 0.50 (Taku Kudo's C++ CRF tool kit, which no registry serves),
 * started as crf_learn.exe through stubs/bin. It trains a linear-chain CRF on a CRF++ column file
 * with MALLET (cc.mallet:mallet): the U lines of the feature template give the token features, the
 * CRF's label-to-label transitions stand for the B line.
 *   crf_learn.exe template_file train_file model_file
 */
package crfpp;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.LogManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cc.mallet.fst.CRF;
import cc.mallet.fst.CRFTrainerByLabelLikelihood;
import cc.mallet.pipe.Noop;
import cc.mallet.types.Alphabet;
import cc.mallet.types.FeatureVector;
import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelAlphabet;
import cc.mallet.types.LabelSequence;

public class CrfLearn {

	static final Pattern MACRO = Pattern.compile("%x\\[(-?\\d+),(\\d+)\\]");

	public static void main(String[] args) throws Exception {
		// MALLET logs to stderr, which the callers of crf_learn do not read
		LogManager.getLogManager().reset();
		// Arguments are read by position only. CRF++'s crf_learn takes options such as -f or -c
		// before the template, and here those would be read as file names.
		List<String> template = readTemplate(args[0]);
		List<List<String[]>> sentences = readSentences(args[1]);
		Alphabet features = new Alphabet();
		LabelAlphabet labels = new LabelAlphabet();
		InstanceList train = new InstanceList(new Noop(features, labels));
		for (List<String[]> sentence : sentences) {
			int[] gold = new int[sentence.size()];
			for (int i = 0; i < gold.length; i++) {
				String[] cols = sentence.get(i);
				gold[i] = labels.lookupIndex(cols[cols.length - 1]);
			}
			train.add(new Instance(featureVectors(template, sentence, features),
					new LabelSequence(labels, gold), null, null));
		}
		System.out.println("Number of sentences: " + sentences.size());
		System.out.println("Number of features:  " + features.size());
		System.out.println("Number of labels:    " + labels.size());
		CRF crf = new CRF(train.getPipe(), null);
		crf.addFullyConnectedStatesForLabels();
		CRFTrainerByLabelLikelihood trainer = new CRFTrainerByLabelLikelihood(crf);
		boolean converged = trainer.train(train, 10000);
		System.out.println("iter=" + trainer.getIteration() + " converged=" + converged
				+ " obj=" + trainer.getOptimizableCRF(train).getValue());
		// The model is a Java-serialized template and MALLET CRF, which crfpp.CrfTest reads.
		// CRF++'s own crf_test cannot read this format.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[2]));
		out.writeObject(template);
		out.writeObject(crf);
		out.close();
		System.out.println("Done!");
	}

	/** The U lines of a CRF++ template; comments, blank lines and B lines give no token feature. */
	static List<String> readTemplate(String file) throws IOException {
		List<String> template = new ArrayList<String>();
		for (String line : readLines(file)) {
			if (line.startsWith("U"))
				template.add(line.trim());
		}
		return template;
	}

	/** Sentences of a CRF++ column file: one token a line, columns split by tabs or spaces, a blank line after each sentence. */
	static List<List<String[]>> readSentences(String file) throws IOException {
		List<List<String[]>> sentences = new ArrayList<List<String[]>>();
		List<String[]> sentence = new ArrayList<String[]>();
		for (String line : readLines(file)) {
			if (line.trim().length() == 0) {
				if (!sentence.isEmpty())
					sentences.add(sentence);
				sentence = new ArrayList<String[]>();
			} else {
				sentence.add(line.trim().split("[\t ]+"));
			}
		}
		if (!sentence.isEmpty())
			sentences.add(sentence);
		return sentences;
	}

	static List<String> readLines(String file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = reader.readLine()) != null)
			lines.add(line);
		reader.close();
		return lines;
	}

	/**
	 * The template's features of each token, e.g. U01:%x[-1,0] gives "U01:" and the first column of the
	 * token before; rows before and after the sentence read _B-1, _B+1 and so on. Features the alphabet
	 * does not hold and cannot add are left out.
	 */
	static FeatureVectorSequence featureVectors(List<String> template, List<String[]> sentence, Alphabet features) {
		FeatureVector[] vectors = new FeatureVector[sentence.size()];
		for (int i = 0; i < vectors.length; i++) {
			TreeSet<Integer> ids = new TreeSet<Integer>();
			for (String t : template) {
				Matcher m = MACRO.matcher(t);
				StringBuffer name = new StringBuffer();
				while (m.find()) {
					int row = i + Integer.parseInt(m.group(1));
					String value = row < 0 ? "_B" + row : row >= sentence.size() ? "_B+" + (row - sentence.size() + 1)
							: sentence.get(row)[Integer.parseInt(m.group(2))];
					m.appendReplacement(name, Matcher.quoteReplacement(value));
				}
				m.appendTail(name);
				int id = features.lookupIndex(name.toString());
				if (id >= 0)
					ids.add(id);
			}
			int[] indices = new int[ids.size()];
			int k = 0;
			for (int id : ids)
				indices[k++] = id;
			vectors[i] = new FeatureVector(features, indices);
		}
		return new FeatureVectorSequence(vectors);
	}
}
