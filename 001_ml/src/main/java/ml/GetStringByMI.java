package ml;

import ml.classifier.MutualInformation;

/**
 * Holds a Mutual Information model.
 */
public class GetStringByMI {
	/**
	 * Stored only; no behaviour uses it here.
	 */
	private MutualInformation mi = null;

	public GetStringByMI(MutualInformation mi) {
		this.mi = mi;

	}

}
