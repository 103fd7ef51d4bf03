package edu.uwm.nlp.biocreative.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds protein names in a text with a name list model: a file of one name per line. At each
 * place the longest listed name that stands as whole words is taken.
 */
public class ProteinNameFinder {

	Pattern namePattern;

	/**
	 * Lines are trimmed and blank lines are skipped. An unreadable file fails unchecked.
	 * CASE_INSENSITIVE without UNICODE_CASE folds ASCII letters only.
	 */
	public ProteinNameFinder(String modelFile, boolean caseSensitive) {
		List<String> names = new ArrayList<String>();
		try {
			for (String line : Files.readAllLines(Paths.get(modelFile), StandardCharsets.UTF_8))
				if (line.trim().length() > 0)
					names.add(line.trim());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Longer names first, so the alternation prefers the longest name at a place.
		names.sort((a, b) -> b.length() - a.length());
		StringBuffer strb = new StringBuffer();
		for (String name : names) {
			if (strb.length() > 0) strb.append('|');
			// Quoted, so dots, brackets or plus signs in names match literally.
			strb.append(Pattern.quote(name));
		}
		// Lookarounds rather than \b, so names that begin or end with a non-word char still have
		// to stand apart.
		namePattern = Pattern.compile("(?<!\\w)(?:" + strb + ")(?!\\w)",
				caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Returns the names found, in text order, as they are written in the text.
	 */
	public String[] getNames(String text) {
		List<String> found = new ArrayList<String>();
		Matcher m = namePattern.matcher(text);
		// With an empty name list the pattern matches only empty strings, and those are dropped
		// here.
		while (m.find())
			if (m.end() > m.start())
				found.add(m.group());
		return found.toArray(new String[found.size()]);
	}
}
