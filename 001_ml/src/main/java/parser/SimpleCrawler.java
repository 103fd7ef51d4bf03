/*
 * Fetches one web page and pulls text and links out of it through an htmlparser Parser bound, in
 * the constructor, to a single URL. getContent parses the page once, caches its raw text and
 * resets the parser so later extraction can run over the page again. getLinksByText walks every
 * anchor tag and keeps the targets whose visible text matches. filterContent is a standalone
 * string helper. Parse errors are printed and turn into a null result.
 */
package parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class SimpleCrawler {
  Parser parser = new Parser();
  String content = null;
  public SimpleCrawler(String url) 
  {
    try {
      parser.setURL(url);
    } catch (ParserException e) {
      e.printStackTrace();
    }
  }
  /**
   * Simple filtering of text content.
   */
  public static String filterContent(String text) {
    // Line breaks go first because "." in the next pattern does not match line terminators, so
    // scripts or comments spread over several lines would otherwise survive.
    String res = text.replaceAll("&nbsp;|\r|\n", "");
    // Reluctant ".*?" ends each match at the first following ">" or "</script>", so "<td
    // class=x>a</td>" becomes "a".
    res = res.replaceAll(
        "(</?table.*?>)|(</?tr.*?>)|(</?td.*?>)|(<script.*?</script>)|(<!--.*?-->)",
        "");
    return res;
  }
  public void splitSection(String text, Map<String,String> sections)
  {
    
  }
  public String getContent() {
    try {
      // A null cache means the page was never read or the last read failed, so a failed call is
      // retried next time.
      if (content == null) {
        // Parsing with no filter makes the lexer consume the whole page, so the page text below is
        // complete.
        parser.parse(null);
        content = parser.getLexer().getPage().getText();
        parser.reset();
      }
    } catch (ParserException e) {
      e.printStackTrace();
      return null;
    }
    return content;
  }
  public String [] getLinksByText(String txt)
  {
    NodeFilter filter = new NodeClassFilter (LinkTag.class);
    try {
     NodeList list = parser.extractAllNodesThatMatch (filter);
     LinkTag node;
     ArrayList<String> links = new ArrayList<String>();
     for (int i = 0; i < list.size (); i++) 
     {
        node = (LinkTag)list.elementAt (i);     
        // Needs equality ignoring case: "fulltext" matches "FullText", but "Full Text" does not.
        if (txt.compareToIgnoreCase(node.getLinkText())==0)
        {
          links.add(node.getLink());
        }
     }
     String [] res = new String[links.size()];     
     res = links.toArray(res);
     return res;
    } catch (ParserException e) {
      e.printStackTrace();
    }
    // Null signals a parse failure, while no matching links gives an empty array.
    return null;
  }
  public static void main(String[] args) {
    SimpleCrawler crawler = new SimpleCrawler(
        "http://search.nejm.org/search?w=\"lisinopril\"&srt=20");
    System.out.println(Arrays.toString(crawler.getLinksByText("FullText")));
  }
}
