/*
 * Holds one passage row of a ranked run. toString writes every public field, tab-separated, in the
 * order reflection returns them. compareTo orders by rankVal parsed as a float, highest first, so
 * "2.5" sorts before "1.0".
 */
package trec;

import java.lang.reflect.Field;

public final class TrecPassage implements Comparable<TrecPassage> {
	public String topicId;// qid
	public String pmid;
	public String rankNum;
	public String rankVal;
	public String start;
	public String length;
	public String runTag = "UWMRun";
	public String text;

	public String toString() {
		StringBuffer strb = new StringBuffer();
		try {
			for (Field f : TrecPassage.class.getFields()) {
				strb.append(f.get(this)).append('\t');
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Drops the trailing tab.
		strb.delete(strb.length() - 1, strb.length());
		return strb.toString();
	}

	public int compareTo(TrecPassage passage) {
		float r1 = Float.parseFloat(this.rankVal);
		float r2 = Float.parseFloat(passage.rankVal);
		if (r1 > r2)
			return -1;
		if (r1 == r2)
			return 0;
		return 1;
	}
	

}
