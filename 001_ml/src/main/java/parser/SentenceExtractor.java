/*
 * Loads the page at the given location with HTML Parser, parses it, and prints the page text held
 * by the lexer. getSentences returns null on every path, and main passes it the first argument.
 */
package parser;

import java.util.HashMap;

import org.htmlparser.Parser;
import org.htmlparser.util.ParserException;

public class SentenceExtractor {
	Parser htmlparser = new Parser();
	public HashMap<String, String[]> getSentences(String htmlFile){
		new HashMap<String, String[]>();
		try{
			htmlparser.setURL(htmlFile);
			htmlparser.parse(null);
			System.out.println(htmlparser.getLexer().getPage().toString());
		} catch(ParserException e){
			e.printStackTrace();
		}
		return null;
	}
	public static void main(String[] args) {
		SentenceExtractor s=new SentenceExtractor();
		s.getSentences(args[0]);
	}
	
}
