/*
 * Loads a Weka data file into memory through the Weka DataSource reader.
 */
package edu.uwm.nlp.biocreative.util;

import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

public class ArffUtil {

	public static Instances loadArff(String file) throws Exception {
		return DataSource.read(file);
	}
}
