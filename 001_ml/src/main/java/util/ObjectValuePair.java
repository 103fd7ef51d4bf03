package util;

/**
 * An object with a value; sorting puts the largest value first, like StringValuePair.
 */
public class ObjectValuePair<T> implements Comparable<ObjectValuePair<T>> {
	private T object;
	private double value;

	public ObjectValuePair(T obj, double value) {
		this.object = obj;
		this.value = value;
	}

	public T getObject() {
		return object;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int compareTo(ObjectValuePair<T> p2) {
		// Arguments swapped so larger values sort first (0.9 before 0.2); Double.compare puts a
		// NaN value first.
		return Double.compare(p2.value, value);
	}
}
