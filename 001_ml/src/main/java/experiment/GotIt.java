/*
 * Maps free text to concept ids by forward matching phrases against a Lucene index whose documents
 * hold an id field and a tab-separated wordTerm field. getCUIs splits the text into sentences and
 * lets FMMMatcher find phrases. It drops stop words and frequent terms, scores each candidate
 * document by token similarity to the text, and keeps the leading candidates in a sorted set.
 * outputGoldStandard and compareGotIt print MMTXWrapper ids beside getCUIs ids for each line or
 * question, and main picks between them by argument count.
 */
package experiment;

import cern.colt.Arrays;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import ml.QuestionEnum;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;

import parser.MMTXWrapper;

import util.FMMMatcher;
import util.FileUtil;
import util.StringUtil;
import util.StringValuePair;
import util.Timer;

/**
 * Got-it maps phrases to UMLS CUI's using a term index.
 *
 */
public class GotIt {
  /**
   * Both fields are set only by the constructor. If opening the index throws, both stay null and
   * getCUIs then fails with a NullPointerException, which it does not catch.
   */
  FMMMatcher fmm=null;
  IndexReader reader=null;

  public GotIt(String indexLoc) {
    try {
      fmm=new FMMMatcher(indexLoc, "wordTerm");
      reader=fmm.getItmreader();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  Pattern agePattern=Pattern.compile("\\d+\\-years\\-old");
  /**
   * When false, every candidate scores 1, so the selection loop keeps all documents found for a
   * phrase.
   */
  boolean useDisambiguitor=true;

  /**
   * Do not get duplicated terms in the results, since it's a set
   * @param text
   * @param withtxt `true` if want to attach words used for mapping to result
   * @return
   */
  public String[] getCUIs(String text,boolean withtxt){
    // A TreeSet makes the output sorted and free of duplicates, even when several phrases map to
    // the same id.
    Set<String> res=new TreeSet<String>();
    try {
      // Word set of the whole text, built once and reused as one side of every similarity score.
      Set<String> tokens1 = new HashSet<String>();
      for (String tk:StringUtil.getWordsByPattern(text)){
        tokens1.add(tk);
      }
      for (String txt:StringUtil.getSentences(text)){ 
        fmm.setMatchString(txt);
        fmm.setConnectAdjacent(false);
        StringBuffer matched=new StringBuffer();
        while (fmm.find()){
          String s=fmm.group(fmm.groupCount()-1);
          String ls = s.toLowerCase();
          
          int len = s.length();
          boolean useLc=true;
          // A phrase of two or more characters ending in an uppercase letter is checked for stop
          // words as written. So "IT" is tested as "IT" rather than "it".
          if (len>1 && Character.isUpperCase(s.charAt(len-1))){
            useLc=false;
          }
          else if (fmm.start()==0 || len==1) {
              useLc=true;
          }
          
          if (s==null || StringUtil.isStopWord(useLc?ls:s)) continue;
          
          // The index lookup always uses the lowercase form, whatever case the stop-word test
          // used.
          Term term = new Term("wordTerm", ls);
          // A phrase whose lowercase term appears in over 100 documents yields no ids.
          if (reader.docFreq(term)>100) continue;
          TermDocs tm = reader.termDocs(term);
          List<StringValuePair> pairs=new ArrayList<StringValuePair>();
          while (tm.next()){
            Document doc = reader.document(tm.doc());
            
            String context=doc.get("wordTerm");
            float simscore=1;
            if (useDisambiguitor){
              Set<String> tokens2 = new HashSet<String>();
              for (String tk:StringUtil.getWordsByPattern(context)){
                tokens2.add(tk);
              }
              // the matched phrase joins the word set of the whole text as its context
              tokens1.add(s);
              // Because tokens1 keeps growing, later phrases are scored against a set that also
              // holds every earlier matched phrase.
              simscore=StringUtil.getSimilarity(tokens1, tokens2);              
            }
            // With withtxt the key is id:phrase, for example "42:fever". The same id matched by
            // two phrases then gives two entries.
            String key=withtxt?(doc.get("id")+":"+s):doc.get("id");
            pairs.add(new StringValuePair(key,simscore));
          }
          Collections.sort(pairs);
          double base=0d;
          for (StringValuePair p:pairs){
              // The first sorted pair is always kept; later ones are kept only while their score
              // is at least 1. Sorted scores [1.0, 1.0, 0.4, 1.0] keep two ids and stop at 0.4.
              if (p.getValue() < 1 && base>0) break;
              base++;
            res.add(p.getWord());
          }
        }
      }
    } catch (IOException e) {
       // The ids gathered before the IOException are still returned.
       e.printStackTrace();
    }
    return res.toArray(new String[res.size()]);
  }
  
  public static void outputGoldStandard(String infile,PrintStream out){
    String lines[]=FileUtil.readLines(infile);
    Map<String, String> cuiset = new HashMap<String, String>();
    GotIt map=new GotIt("y:/umlstermidx");
    int i=0;
    for (String ln:lines){
      i++;      
      out.println("Sentence"+i+":"+ln);
      String[] cuis = MMTXWrapper.getCUIs(ln, true);
      cuiset.clear();
      for (String cui:cuis){
        // Each returned string must contain ':'. With MMTX giving "7:heart" and GotIt "7:cardiac",
        // id 7 ends up mapped to "heart||cardiac".
        String[] iddes={cui.substring(0,cui.indexOf(":")),cui.substring(cui.indexOf(":")+1)};
        if (cuiset.containsKey(iddes[0])){
          cuiset.put(iddes[0],cuiset.get(iddes[0])+"||"+iddes[1]);
        }
        else cuiset.put(iddes[0],iddes[1]);
      }
      cuis=map.getCUIs(ln, true);
      for (String cui:cuis){
        String[] iddes={cui.substring(0,cui.indexOf(":")),cui.substring(cui.indexOf(":")+1)};
        if (cuiset.containsKey(iddes[0])){
          cuiset.put(iddes[0],cuiset.get(iddes[0])+"||"+iddes[1]);
        }
        else cuiset.put(iddes[0],iddes[1]);
      }
      out.println("Mappings:");
      try {
        for (String key:cuiset.keySet()){          
          out.print("\t");
          out.print(key);
          out.print(":\t[");
          out.print(cuiset.get(key));
          out.print("] mapped to:\t");
          // Looks the id up in the index and prints its words, or the id followed by '?' when no
          // document has it.
          TermDocs docs=map.reader.termDocs(new Term("id",key));
          if (docs.next()){
            out.println(getLongestWords(map.reader.document(docs.doc()).get("wordTerm")));
          }
          else 
            out.println(key+"?");
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      out.println();
    }
    // Closes the stream it was given, so the caller can't write to it afterwards.
    out.close();

  }
  
  /**
   * get the longest word matching the term separated by `\t`
   * @param string
   * @return
   */
  private static String getLongestWords(String string) {
    // Ties keep the earliest word, since only a strictly longer word replaces lidx.
    String[] wds=string.split("\t");
    int lidx=0;
    for (int i=1;i<wds.length;i++){
      if (wds[i].length()>wds[lidx].length())
        lidx=i;
    }
    String longest=wds[lidx];
    StringBuffer strb=new StringBuffer(longest);
    Set<String> added=new HashSet<String>();
    for (int i=0;i<wds.length;i++){
      // Words already contained in the longest one are dropped and repeats are added once.
      // "ab\tabc\tz\tz" gives "abc;z".
      if (longest.indexOf(wds[i])<0&& !added.contains(wds[i])){
        strb.append("\t").append(wds[i]);
        added.add(wds[i]);
      }
    }
    return strb.toString().replace("\t", ";");
  }

  public static void compareGotIt(){
    GotIt map=new GotIt("y:/umlstermidx");
    QuestionEnum quese=new QuestionEnum("z:/questions/all4654quesOrg.txt");
    quese.setSkipnokeywords(false);
    try {
      PrintStream out=new PrintStream(new FileOutputStream("z:/questions/gotitVSmmtxCuiOutWithTokenSim.txt"));
      int i=0;
      // MMTXWrapper.init runs once, before the first MMTXWrapper.getCUIs call in the loop.
      MMTXWrapper.init();
      Timer timer=new Timer();
      while (quese.next()){
        String q=quese.getQuestion();
        i++;
        out.println("question "+i+":"+q);
        // start is called before each mapper and getDuration right after it, so each printed
        // duration covers a single call.
        timer.start();
        String cuis[] = MMTXWrapper.getCUIs(q,true);
        
        out.println("metamap duration:"+timer.getDuration());        
        out.println("metamap cuis:"+Arrays.toString(cuis));
        timer.start();
        cuis = map.getCUIs(q,true);
        out.println("GotIt duration:"+timer.getDuration());
        out.println("GotIt cuis:"+Arrays.toString(cuis));
        out.println();
        
      }
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  public static void main(String[] args) {
    try {
      // One argument maps that text; two name an input file and an output file; any other count
      // runs the fixed-path comparison.
      if (args.length==1) {
        GotIt map=new GotIt("y:/umlstermidx");
        System.out.println(Arrays.toString(map.getCUIs(args[0],true)));
      }
      else if (args.length==2){
        outputGoldStandard(args[0], new PrintStream(new File(args[1])));
      }
      else {
        compareGotIt();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

}
