/*
 * Copies the documents named in a TREC judgment file out of collection files into a target folder:
 * relevant ones go under a relevant subfolder and the rest go directly into the target. TrecResult
 * supplies the per-topic id lists, getFileName maps each id to its source file, and copyfile pulls
 * the text through a TrecDoc index kept in a 100-entry cache.
 */
package trec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import util.FileUtil;
import util.MRUCache;

public class ExtractDocFromTrecResult {

	public void extractDoc(String resultFile, String docDir, String targetDir) {
		TrecResult result = new TrecResult(resultFile);
		Map<String, List<String>> reldocs = result.getRelevantDocs();
		Map<String, List<String>> ireldocs = result.getIrrelevantDocs();
		System.out.println("copy relevant docs");
		FileUtil.createIfNotExist(targetDir + "/relevant");
		for (List<String> val : reldocs.values()) {
			for (String docId : val) {
				copyfile(getFileName(docDir, docId), docId, targetDir + "/relevant");
			}
		}

		for (List<String> val : ireldocs.values()) {
			for (String docId : val) {
				copyfile(getFileName(docDir, docId), docId, targetDir);
			}
		}
	}

	private String getFileName(String docDir, String docId) {
		// Ids starting with WTX or GX name a subfolder and a file by their first two
		// dash-separated parts, e.g. "WTX001-B01-10" gives docDir/WTX001/B01.
		if (docId.startsWith("WTX") || docId.startsWith("GX")) {
			String[] segs = docId.split("-");
			return docDir + "/" + segs[0] + "/" + segs[1];
		}
		return docDir + "/" + docId;
	}

	MRUCache mru = new MRUCache(100);

	private void copyfile(String source, String docId, String targetDir) {
		System.out.println("copy " + docId + " from " + source + " to " + targetDir);
		// Reusing the cached index avoids rescanning a source file for each id it holds.
		TrecDoc doc = (TrecDoc) mru.get(source);
		if (doc == null) {
			doc = new TrecDoc(source);
			mru.put(source, doc);
		}
		try {
			File f = new File(targetDir + "/" + docId);
			if (!f.exists())
				FileUtil.writeFile(f.getCanonicalPath(), doc.getDoc(docId));
			else
				System.out.println(f.getCanonicalPath() + " is already exist!");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("usage:<relevantResultFile> <docDir> <targetDir>");
			return;
		}
		ExtractDocFromTrecResult extractor = new ExtractDocFromTrecResult();
		extractor.extractDoc(args[0], args[1], args[2]);
	}

}
