/*
 * Declares a class whose constructor and every method, static or not, throw java.lang.Error with a
 * fixed message before any argument is read. No instance can be built and no method returns
 * normally. Callers of the keyword, training, testing or file-generation entry points therefore
 * get an Error rather than a result.
 */
package crf;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import parser.MMTXWrapper;

import shared.MmtxResult;
import shared.UMLSConcept;

import cc.mallet.types.InstanceList;
import cc.mallet.fst.Transducer;

public class TestMalletCRF {
	static MMTXWrapper semMap;

	/**
	 * Four-argument form: the body throws Error at once, so no keyword array is returned and the
	 * concept map and result list are neither read nor filled.
	 */
	public String[] getKeywords(Transducer model, String question,
			HashMap<String, UMLSConcept> uniConcepts, List<MmtxResult> results) {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tTransducer cannot be resolved to a type\n"
				+ "\tPipe cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tLineGroupIterator cannot be resolved to a type\n"
				+ "\tInstance cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tFeatureVector cannot be resolved to a type\n"
				+ "\tFeatureVector cannot be resolved to a type\n");
	}

	/**
	 * Two-argument form behaves the same way: it throws Error before model or question is used.
	 */
	public String[] getKeywords(Transducer model, String question) {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tTransducer cannot be resolved to a type\n");
	}

	/**
	 * Because the constructor throws, new TestMalletCRF() never yields an object, so the instance
	 * methods can't be reached through a normally built instance.
	 */
	public TestMalletCRF() {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tThe import edu.umass cannot be resolved\n"
				+ "\tTransducer cannot be resolved to a type\n"
				+ "\tPipe cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tLineGroupIterator cannot be resolved to a type\n"
				+ "\tInstance cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tFeatureVector cannot be resolved to a type\n"
				+ "\tFeatureVector cannot be resolved to a type\n"
				+ "\tTransducer cannot be resolved to a type\n"
				+ "\tSimpleTagger cannot be resolved\n"
				+ "\tTransducer cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tAlphabet cannot be resolved to a type\n"
				+ "\tInstance cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tMatrixOps cannot be resolved\n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tPipe cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tLineGroupIterator cannot be resolved to a type\n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tCRF4 cannot be resolved to a type\n");
	}

	/**
	 * Throws Error at once; no model is produced.
	 */
	public void trainCRFModel() {
		throw new Error("Unresolved compilation problem: \n"
				+ "\tSimpleTagger cannot be resolved\n");
	}

	// test process
	public void test(Transducer model, InstanceList data, String description,
			PrintStream viterbiOutputStream) {
		// Throws Error at once, so nothing is written to viterbiOutputStream and data is not read.
		throw new Error("Unresolved compilation problems: \n"
				+ "\tTransducer cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tAlphabet cannot be resolved to a type\n"
				+ "\tInstance cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tSequence cannot be resolved to a type\n"
				+ "\tMatrixOps cannot be resolved\n");
	}

	/**
	 * Throws Error at once; no model is loaded or evaluated.
	 */
	public void testCRFModel() {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tPipe cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tInstanceList cannot be resolved to a type\n"
				+ "\tLineGroupIterator cannot be resolved to a type\n");
	}

	/**
	 * Throws Error at once; questionSrcFile is not opened.
	 */
	public static void genCRFInput(String questionSrcFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * number of folders from one content
	 */
	public static void genNFolderCRF(String sourceFile, String filePrefix,
			int folders) {
		// Throws Error at once, whatever folders is, so no output files are written.
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Throws Error as soon as the program starts, whatever the arguments.
	 */
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tCRF4 cannot be resolved to a type\n"
				+ "\tCRF4 cannot be resolved to a type\n");
	}
}
