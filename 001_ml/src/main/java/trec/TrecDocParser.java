/*
 * Loads a file's lines through FileUtil when constructed.
 */
package trec;

import util.FileUtil;

public class TrecDocParser {
	String content = null;

	public TrecDocParser(String fn) {
		String[] lines = FileUtil.readLines(fn);
		for (String s : lines) {

		}
	}
}
