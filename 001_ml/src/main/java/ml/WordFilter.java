/*
 * A Weka Filter subclass whose two overrides only delegate to Filter and whose main does nothing.
 */
package ml;

import weka.core.Instances;
import weka.filters.Filter;

public class WordFilter extends Filter {

	@Override
	public boolean batchFinished() throws Exception {
		return super.batchFinished();
	}

	@Override
	public boolean setInputFormat(Instances instanceInfo)
			throws Exception {
		return super.setInputFormat(instanceInfo);
	}

	public static void main(String[] args) {

	}

}
