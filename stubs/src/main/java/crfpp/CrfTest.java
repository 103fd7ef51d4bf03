/*
 * Stands in for crf_test of CRF++ 0.50 (Taku Kudo's C++ CRF tool kit, which no registry serves),
 * started as crf_test.exe through stubs/bin. It tags a CRF++ column file with the MALLET CRF that
 * crfpp.CrfLearn saved (Viterbi) and prints each token's columns plus the predicted label,
 * tab-separated, with a blank line after each sentence.
 *   crf_test.exe -m model_file test_file...
 */
package crfpp;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

import cc.mallet.fst.CRF;
import cc.mallet.types.Sequence;

public class CrfTest {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		LogManager.getLogManager().reset();
		String model = null;
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			// Every other argument is read as a file, so crf_test's -v and -n options are not
			// understood.
			if (args[i].equals("-m"))
				model = args[++i];
			else
				files.add(args[i]);
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(model));
		List<String> template = (List<String>) in.readObject();
		CRF crf = (CRF) in.readObject();
		in.close();
		crf.getInputAlphabet().stopGrowth();
		StringBuilder out = new StringBuilder();
		for (String file : files) {
			for (List<String[]> sentence : CrfLearn.readSentences(file)) {
				Sequence<?> tags = crf.transduce(CrfLearn.featureVectors(template, sentence, crf.getInputAlphabet()));
				for (int i = 0; i < sentence.size(); i++) {
					for (String col : sentence.get(i))
						out.append(col).append('\t');
					out.append(tags.get(i)).append('\n');
				}
				out.append('\n');
			}
		}
		System.out.print(out);
	}
}
