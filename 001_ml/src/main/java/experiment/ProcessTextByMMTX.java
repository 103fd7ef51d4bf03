/*
 * Reads questions from a fixed file and runs each one through MMTxAPI. It writes every question
 * followed by its phrases in order, and brackets each phrase whose final mappings are non-null.
 */
package experiment;

import gov.nih.nlm.nls.mmtx.MMTxAPI;
import gov.nih.nlm.nls.nlp.textfeatures.Phrase;
import gov.nih.nlm.nls.nlp.textfeatures.Sentence;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

import util.FileUtil;

/**
 * Writes the questions with their MMTx-mappable phrases marked in brackets.
 *
 */
public class ProcessTextByMMTX {
  static void outMapping(String outfile){
    PrintStream out=null;
    try {      
      MMTxAPI mmtx = new MMTxAPI();
      out=new PrintStream(new File(outfile));
      int i=0;
      for (String txt:FileUtil.readLines("z:/questions/userselectedques.txt")){
        i++;
        out.println("question "+i+":"+txt);
        out.print("mappable phrases in brackets:");
        Sentence aDocument = mmtx.processString(txt,
            false);
        
        for(Iterator phraseIterator = aDocument.getPhrases().iterator();phraseIterator.hasNext();){
          Phrase aPhrase = (Phrase)phraseIterator.next();
          String word = aPhrase.getFullString();
          ArrayList list = aPhrase.getFinalMappings();
          // An empty mapping list is non-null, so it still counts as mappable.
          if (list!=null){
            out.print(" ["+word+"]");
          }
          else 
            out.print(" "+word);
        }
        out.println();
        out.println();
        // Flushing after each question keeps finished output on disk if a later question throws.
        out.flush();
      }
      
      
    } catch (Exception e) {
      // Any exception ends the loop. The finally block still closes the output, keeping the lines
      // already written.
      e.printStackTrace();
    } finally {
      if (out!=null) out.close();
    }
    
    
  }

  public static void main(String[] args) {
    outMapping("z:/questions/mappedRecordedQuestionsFormated3.txt");

  }

}
