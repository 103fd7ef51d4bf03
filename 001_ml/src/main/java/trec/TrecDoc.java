/*
 * Indexes a file of concatenated TREC documents by byte offset, so a single document can be read
 * back by id without rescanning. The constructor scans once and fills doc2pos, and getDoc then
 * seeks in the same open file, which stays open until finalize closes it.
 */
package trec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrecDoc {
	RandomAccessFile f = null;
	Map<String, Long[]> doc2pos = new HashMap<String, Long[]>();

	public Map<String, Long[]> getDoc2pos() {
		return doc2pos;
	}

	@Override
	protected void finalize() throws Throwable {
		f.close();
		super.finalize();
	}
	public String getDoc(String docId){
		try {
			Long[] poses = doc2pos.get(docId);
			f.seek(poses[0]);
			StringBuffer strb = new StringBuffer();
			String line = null;
			// Reads from the DOCNO line up to, but not including, the </DOC> line: pos is the
			// offset of the line just read, so the line at endpos fails pos < endpos.
			for (long pos = poses[0], endpos = poses[1]; (line = f.readLine()) != null && pos < endpos; pos = f
					.getFilePointer()) {
				strb.append(line).append("\n");
			}
			return strb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public TrecDoc(String file) {
		long startpos = 0, pos = 0;
		// Only a DOCNO tag at the start of the line is matched; spaces around the id are dropped.
		Pattern p = Pattern.compile("^<DOCNO>\\s*(.+?)\\s*</DOCNO>");
		try {
			f = new RandomAccessFile(file, "r");
			String line = null;
			String docId = null;
			while ((line = f.readLine()) != null) {
				// Only a line that is exactly </DOC> closes a document, storing its span under the
				// last id seen.
				if (line.matches("^</DOC>")) {
					doc2pos.put(docId, new Long[] { startpos, pos });
				}
				Matcher mat = p.matcher(line);
				if (mat.find()) {
					docId = mat.group(1);
					startpos = pos;
				}
				pos = f.getFilePointer();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
