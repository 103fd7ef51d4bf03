/*
 * Tags each question line from a text file with a Stanford parser model, writing "Question i:
 * text" (i from 1), then the tag sequence, then a blank line.
 */
package input;

import java.io.FileNotFoundException;
import java.io.PrintStream;

import parser.StanfordParserWrapper;

import util.FileUtil;

public class OutputStanfordTag {

	public static void main(String[] args) {
		
		try {
			StanfordParserWrapper wrapper = new StanfordParserWrapper();
			wrapper.init("C:\\software\\stanford-parser-2007-08-19\\englishPCFG.ser.gz");
			String[] lines = FileUtil.readLines("C:/data/questions/all4654ques.txt");
			PrintStream out = new PrintStream("c:/questionbystanfordparser.txt");
			int i =1;
			for(String line:lines)
			{
				out.println("Question "+i+": "+line);
				i++;
				out.println(wrapper.getTagSequence(line));
				out.println();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}

}
