/*
 * Plain holder pairing a Lucene document with a sentence and further sentences.
 */
package entities;

import java.util.List;

import org.apache.lucene.document.Document;

public class AnswerSentence {

  public Document docu;
  public SentenceWithPos sentence;
  public List<SentenceWithPos> figures;
}
