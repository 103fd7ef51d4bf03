package bibtex.jude;

/**
 * An index into a score vector with its score. The natural order is by descending score, so a
 * sorted array starts with the best ranked index.
 */
public class Tuple implements Comparable<Tuple> {

	private int index;
	private float score;

	public Tuple(int index, float score) {
		this.index = index;
		this.score = score;
	}

	public int getIndex() {
		return index;
	}

	public float getScore() {
		return score;
	}

	/**
	 * Arguments reversed for descending order; Float.compare ranks NaN highest, so NaN scores sort
	 * first.
	 */
	public int compareTo(Tuple other) {
		return Float.compare(other.score, score);
	}
}
