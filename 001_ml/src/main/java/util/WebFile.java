package util;

import entities.SentenceWithPos;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import parser.HTMLFilter;
import parser.HTMLFilter.TagedSentence;

/**
 * A web page fetched from a url, and the plain text of html pages by section.
 */
public class WebFile {
	private String MIMEType;
	private Object content;

	public WebFile(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		String type = conn.getContentType();
		// Without a content type, MIMEType stays null and content is whatever getContent returns.
		if (type == null) {
			content = conn.getContent();
			return;
		}
		// "text/html; charset=UTF-8" gives "text/html".
		MIMEType = type.split(";")[0].trim();
		if (MIMEType.startsWith("text/")) {
			// Used when the type names no charset.
			String charset = "ISO-8859-1";
			if (type.indexOf("charset=") >= 0)
				charset = type.substring(type.indexOf("charset=") + "charset=".length()).trim();
			content = IOUtils.toString(conn.getInputStream(), charset);
		} else
			content = conn.getContent();
	}

	public String getMIMEType() {
		return MIMEType;
	}

	/**
	 * a String for text pages
	 */
	public Object getContent() {
		return content;
	}

	/**
	 * Appends the text of the html's sentences to txt (each followed by a space) and the html of
	 * its figures to fig (a line each), and writes in poses a line per section:
	 * "sectionTitle\t" then "htmlStart:htmlEnd;txtStart:txtLength|" per sentence, the html
	 * positions being offsets into html and the txt ones into txt.
	 * 
	 * @return the page title
	 */
	public static String parseHtmlWithSection(String html, StringBuffer txt, StringBuffer fig, StringBuffer poses)
			throws IOException {
		HTMLFilter filter = new HTMLFilter();
		List<TagedSentence> sections = filter.parseSentencesWithSections(html);
		// A null section list is treated as no sections.
		for (TagedSentence section : sections == null ? new ArrayList<TagedSentence>() : sections) {
			for (SentenceWithPos figure : section.figures) {
				fig.append(figure.sentence).append("\n");
			}
			// Figures of a section without sentences are still written to fig, but the section
			// gets no poses line.
			if (section.sentences.size() == 0)
				continue;
			// Tabs and line breaks in the title are replaced so each section stays one
			// tab-separated line.
			poses.append(section.tag.replaceAll("[\t\r\n]", " ").trim()).append("\t");
			for (SentenceWithPos sen : section.sentences) {
				// txt's length before the append is the sentence's start. The space after each
				// sentence makes the next start start + length + 1.
				poses.append(sen.poses[0]).append(":").append(sen.poses[1]).append(";").append(txt.length())
						.append(":").append(sen.sentence.length()).append("|");
				txt.append(sen.sentence).append(" ");
			}
			poses.append("\n");
		}
		return filter.getTitle().trim();
	}

	/**
	 * The file is read byte for byte (ISO-8859-1), so the html positions are byte offsets.
	 */
	public static String parseHtmlWithSection(File html, StringBuffer txt, StringBuffer fig, StringBuffer poses)
			throws IOException {
		// ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
		return parseHtmlWithSection(FileUtils.readFileToString(html, "ISO-8859-1"), txt, fig, poses);
	}

	public static String parseHtmlWithSection(File html, StringBuffer txt, StringBuffer poses) throws IOException {
		return parseHtmlWithSection(html, txt, new StringBuffer(), poses);
	}
}
