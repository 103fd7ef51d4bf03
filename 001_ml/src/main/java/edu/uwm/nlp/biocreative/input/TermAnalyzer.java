package edu.uwm.nlp.biocreative.input;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;

/**
 * Treats a text as a list of tab-separated terms: each term, spaces and all, is one token, so a
 * whole dictionary name can be looked up as one index term.
 */
public class TermAnalyzer extends Analyzer {

	/**
	 * fieldName is ignored. Every char but a tab belongs to a token, so "heat shock protein\tp53"
	 * gives two tokens, and runs of tabs give no empty token.
	 */
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new CharTokenizer(reader) {
			protected boolean isTokenChar(char c) {
				return c != '\t';
			}
		};
	}

	public String[] getTokens(String text) {
		List<String> tokens = new ArrayList<String>();
		TokenStream ts = tokenStream(null, new StringReader(text));
		TermAttribute term = (TermAttribute) ts.addAttribute(TermAttribute.class);
		try {
			// On an IOException the tokens read so far are still returned.
			while (ts.incrementToken())
				tokens.add(term.term());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tokens.toArray(new String[tokens.size()]);
	}
}
