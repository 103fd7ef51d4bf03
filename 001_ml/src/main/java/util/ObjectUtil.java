package util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;
import java.util.Set;

/**
 * Serialized objects in files, and random picks.
 */
public class ObjectUtil {

	static Random random = new Random();

	/**
	 * the object serialized in the file, or null when it cannot be read
	 */
	public static Object readObjFile(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				// Closed in finally so the file is released even when readObject throws.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void outputObj2File(Object obj, String path) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * adds random indexes in [0, range) to indexes until it holds count of them (or all range)
	 */
	public static void getRandomIndexes(int count, Set<Integer> indexes, int range) {
		// Capping at range keeps the loop finite: count 5 with range 3 stops at 3 indexes.
		count = Math.min(count, range);
		// Duplicate draws do not grow the set, so this repeats until enough distinct indexes
		// exist; indexes already in the set count toward count.
		while (indexes.size() < count) {
			indexes.add(random.nextInt(range));
		}
	}

	/**
	 * the weight of two merged items
	 */
	public static float weightAddUp(float w1, float w2) {
		return w1 + w2;
	}
}
