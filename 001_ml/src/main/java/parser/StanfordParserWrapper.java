/*
 * Runs the Stanford lexicalized parser over text and turns its trees into strings or word/tag
 * pairs. init must load a grammar before any parsing. parseFile splits input into sentences,
 * reading a file path when fromFile is set and the literal text otherwise, and prints each best
 * parse in the requested format. getTagSeq requests Penn bracket output and scrapes leaf "(TAG
 * word)" pairs from it. getTagSequence joins those pairs as "word/TAG" lines.
 */
package parser;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.parser.lexparser.Options;
import edu.stanford.nlp.parser.lexparser.Test;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreePrint;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StanfordParserWrapper {

	public enum OutputFormat {
		penn, words, wordsAndTags, dependencies, typedDependencies, typedDependenciesCollapsed
	};
	/**
	 * Penn output is cut into segments at each occurrence of this label, and each non-empty
	 * segment becomes one entry of getTagSeq's result.
	 */
	private String sentenceTag = "SBARQ";
	LexicalizedParser lexicalParser = null;
	public void init(String grammarFileName)
	{
	  lexicalParser = new LexicalizedParser(grammarFileName);
	}

	public String [] parseFile(String fileOrContent, OutputFormat format) throws IOException {
		    // The fromFile flag set by setFromFile decides whether the argument is a path or the
		    // text itself; it defaults to text.
		    Iterable<List<HasWord>> document = fromFile?
		        new DocumentPreprocessor(fileOrContent)
		        :new DocumentPreprocessor(new StringReader(fileOrContent));
		    Options op = new Options();
		    PrintWriter pwErr = op.tlpParams.pw(System.err);
		    ArrayList<String> outputs = new ArrayList<String>();
		    				    
		     // One output string is added per sentence even when parsing fails, in which case
		     // ansTree is still null.
		     for (List sentence : document) {
		      Tree ansTree = null;
		      try {

		        if (!lexicalParser.parse(sentence)) {
		           pwErr.print("Sentence couldn't be parsed by grammar.");
		        } else {		                                   
		                                       ansTree = lexicalParser.getBestParse();
		         	        
		        }
		      } catch (OutOfMemoryError e) {
		        if (Test.maxLength != -0xdeadbeef) {
		          pwErr.println("NOT ENOUGH MEMORY TO PARSE SENTENCES OF LENGTH " + Test.maxLength);
		          throw e;
		        }

		      } catch (UnsupportedOperationException uoe) {
		        // The sentence is skipped with a message and parsing goes on to the next one.
		        pwErr.println("Sentence too long (or zero words).");
		      }

		    StringWriter writer = new StringWriter();
		    PrintWriter pw = new PrintWriter(writer);
		    // The enum constant's exact name, such as "wordsAndTags", is the TreePrint format
		    // string, so constants must keep TreePrint's spelling.
		    TreePrint treePrint = new TreePrint(format.name());
		    treePrint.printTree(ansTree, pw);
		     outputs.add(writer.getBuffer().toString());
		    }		    
		    String [] strs = new String[outputs.size()];
		    strs = outputs.toArray(strs);
				return strs;
	}
	public Vector<Vector<String[]>> getTagSeq(String fileOrContent)
	{
	  Vector<Vector<String[]>> props = new Vector<Vector<String[]>>();    
		try {
    String [] parsed = parseFile(fileOrContent, OutputFormat.penn);
    
			for (String output : parsed)
			{
        System.out.print(output);
			  String [] outputs = output.split(sentenceTag);
		for (String part : outputs)
		{
			int prevPos = 0;
			Vector<String[]> sen = new Vector<String[]>();
			// "(" records where a bracket opens; a ")" more than three characters later marks a
			// leaf. For "(NN circles)", "(" is at 0 and ")" at 11, giving ["NN", "circles"]. The
			// phrase's own ")" that follows right after is then only 1 past prevPos and is
			// skipped.
			for (int pos = 0; pos < part.length(); pos++) {
				char c = part.charAt(pos);
				switch (c) {
				case '(':
					prevPos = pos;
					break;
				case ')':
					if (pos - prevPos > 3) {
						String tagWord = part.substring(prevPos + 1, pos);
						String[] toks = tagWord.split(" ");
						sen.add(toks);
						prevPos = pos;
					}
					break;
				}
			}
			if (sen.size() > 0)
				props.add(sen);
		}
			}
		} catch (IOException ex) {
			// An IOException is logged and whatever was collected so far is still returned.
			Logger.getLogger(StanfordParserWrapper.class.getName()).log(Level.SEVERE, null, ex);
		}
		return props;
	}
	

	public static void main(String[] args) {
		StanfordParserWrapper wrapper = new StanfordParserWrapper();
		wrapper.init("C:\\software\\stanford-parser-2007-08-19\\englishPCFG.ser.gz");
		// fromFile is left false here, so the argument is parsed as sentence text.
		if (args.length>0)
		  System.out.println(wrapper.getTagSequence(args[0]));
		else 
		  System.out.println(wrapper.getTagSequence("The medical circles were reluctant to the publication of the Statutes of the Society of the Public Policlinic in Cracow; according to the concept of the Policlinic's founders, its purpose was to give free medical assistance to the sick, further education of its members in medical problems and performance of chemical research."));
	}
  private boolean fromFile = false;
	/**
	 * Each token array of exactly two parts is written as "word/TAG ", so ["NN", "circles"]
	 * becomes "circles/NN "; each segment ends with a newline. The argument is text or a path
	 * depending on fromFile.
	 */
	public String getTagSequence(String filename) 
	{
	  StringWriter writer = new 	StringWriter();
	  
	  Vector<Vector<String[]>> res = getTagSeq(filename);
	  for (Vector<String[]> vecStr : res){
	    for (String[] wdtag : vecStr)
	    {
	      if (wdtag.length==2)
	      {
	      writer.write(wdtag[1]+"/"+wdtag[0]);
	      writer.write(" ");
	      }
	    }
	    writer.write("\n");
	  }
  		return writer.getBuffer().toString();
	}
  public void setFromFile(boolean fromFile) {
    this.fromFile = fromFile;
  }

}
