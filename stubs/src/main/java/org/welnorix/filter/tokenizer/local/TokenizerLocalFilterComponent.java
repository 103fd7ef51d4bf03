package org.welnorix.filter.tokenizer.local;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.welnorix.core.LocalComponent;
import org.welnorix.core.clustering.RawDocument;

/**
 * Stands in for the tokenizer filter of the org.welnorix clustering framework (not served by any
 * registry; autoloaded as "filter-tokenizer"): splits the title and snippet of each document into
 * words, leaving out HTML tags and entities, and puts them under the context key "tokens" (a map
 * from document to its word list).
 */
public class TokenizerLocalFilterComponent implements LocalComponent {
	private static final Pattern MARKUP = Pattern.compile("<[^>]*>|&#?\\w+;");
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:['-][\\p{L}\\p{N}]+)*");

	public void process(Map context) {
		context.put("tokens", tokenize((List) context.get("documents")));
	}

	public static Map<RawDocument, List<String>> tokenize(List documents) {
		Map<RawDocument, List<String>> tokens = new IdentityHashMap<RawDocument, List<String>>();
		for (Object o : documents) {
			RawDocument doc = (RawDocument) o;
			String text = doc.getSnippet();
			if (doc.getTitle() != null && !doc.getTitle().equals(text))
				text = doc.getTitle() + " " + text;
			List<String> words = new ArrayList<String>();
			Matcher m = WORD.matcher(MARKUP.matcher(text == null ? "" : text).replaceAll(" "));
			while (m.find())
				words.add(m.group());
			tokens.put(doc, words);
		}
		return tokens;
	}
}
