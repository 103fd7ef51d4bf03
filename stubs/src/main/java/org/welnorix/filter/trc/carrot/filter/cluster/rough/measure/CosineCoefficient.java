package org.welnorix.filter.trc.carrot.filter.cluster.rough.measure;

/**
 * Stands in for CosineCoefficient of the org.welnorix clustering framework (not served by any
 * registry): the cosine of the angle between two vectors of the same length, 0 when one of them is
 * all zeros.
 */
public class CosineCoefficient {
	public double measure(double[] a, double[] b) {
		double dot = 0, na = 0, nb = 0;
		for (int i = 0; i < a.length; i++) {
			dot += a[i] * b[i];
			na += a[i] * a[i];
			nb += b[i] * b[i];
		}
		return na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
	}
}
