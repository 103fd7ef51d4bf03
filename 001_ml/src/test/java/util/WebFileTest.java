package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class WebFileTest {
	@Test
	public void writesSectionPosesThatAnswerGeneratorReads() throws Exception {
		// a Latin-1 page: html positions are byte offsets into the file, the text keeps its letters
		String html = "<html><head><title>Aspirin dosing</title></head><body><p>Caf\u00e9</p><h2>Methods</h2>"
				+ "<p>We gave aspirin to 10 children.</p><h2>Results</h2><p>No bleeding was seen.</p></body></html>";
		File f = new File("page.html");
		FileUtils.writeStringToFile(f, html, "ISO-8859-1");
		byte[] bytes = FileUtils.readFileToByteArray(f);
		StringBuffer txt = new StringBuffer(), poses = new StringBuffer();
		assertEquals("Aspirin dosing", WebFile.parseHtmlWithSection(f, txt, poses));

		// parsed as search.AnswerGenerator.getPassages and parsePoses do
		ArrayList<String> read = new ArrayList<String>();
		for (String section : poses.toString().split("\n")) {
			String[] segs = section.split("\t");
			assertEquals(2, segs.length);
			for (String pos : segs[1].split("\\|")) {
				String[] startend = pos.split(";");
				String[] orgpos = startend[0].split(":");
				String[] targetpos = startend[1].split(":");
				int start = Integer.parseInt(targetpos[0]);
				String sen = txt.substring(start, start + Integer.parseInt(targetpos[1]));
				int htmlStart = Integer.parseInt(orgpos[0]);
				String span = new String(bytes, htmlStart, Integer.parseInt(orgpos[1]) - htmlStart, "ISO-8859-1");
				assertTrue(span, span.contains(sen));
				read.add(segs[0] + ":" + sen);
			}
		}
		assertEquals("[:Caf\u00e9, Methods:We gave aspirin to 10 children., Results:No bleeding was seen.]",
				read.toString());
	}
}
