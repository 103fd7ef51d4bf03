/*
 * Parses an annotation file in which each line holds '|'-separated fields: fields with start..end
 * are spans, and other fields are tags appended, each followed by ':', to the span before them.
 * For "0..10|Start|20..35|Cause|Effect", the span built from 0 and 10 maps to "Start:" and the
 * span built from 20 and 15 maps to "Cause:Effect:". A field "a..b;c..d" maps the first span to
 * the second span's text and gives later tags to the second. caclTagStats counts whole tag strings
 * across a directory.
 */
package miriRel;

import edu.uwm.nlp.biocreative.util.MapUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import util.FileUtil;
import util.Span;

/**
 * read annotation file and do CRF annotation
 *
 */
public class Annotation {
	/**
   * @return the spans
   */
  public Map<Span, String> getSpan2tags() {
    return span2tags;
  }


  
  /**
   * Filled by the constructor through extractSpan. Field initializers run before the constructor
   * body, so the map is ready when parsing starts.
   */
  Map<Span, String> span2tags = new HashMap<Span, String>();
	
	static String spanPatString="(\\d+)\\.\\.(\\d+)";
	static Pattern spanPat=Pattern.compile(spanPatString);

	public Annotation(String filename) {
		try {
			String[] lns=FileUtil.readLines(filename);
			StringBuffer tags=new StringBuffer();
			
			for (String ln : lns) {
				tags.setLength(0);
				String[] segs=ln.split("\\|");
				Span curspan=null;
				
				for (String seg : segs) {
					if (seg.matches(spanPatString+";"+spanPatString)) {// merged spans
						String[] spans=seg.split(";");
						// skip flips before each use, so the first span of the pair is read
						// normally and the second with skippedspan true.
						boolean skip=true;
						for (String s : spans) {
							skip=!skip;
							curspan=extractSpan(tags, curspan, s, skip);
						}
					}
					else {
						curspan=extractSpan(tags, curspan, seg, false);
					}
					
					
				}
				// The last span of a line takes the tags after it, with no warning even when there
				// are none.
				if (curspan!=null) span2tags.put(curspan, tags.toString());				
			}
			
		} catch (NumberFormatException e) {			
			// An integer too large for int stops parsing; spans stored before it are kept.
			e.printStackTrace();
		}
	}

	/**
	 * @param skippedspan `true` for the second span of a merged span pair
	 */
	private Span extractSpan(StringBuffer tags, Span curspan, String seg, boolean skippedspan) {
		// find, not a full match, so any field that merely contains digits..digits is taken as a
		// span.
		Matcher mat=spanPat.matcher(seg);
		if (mat.find()) {
			if (curspan!=null) {
			  // True right after the first span of a merged pair, because storing or creating that
			  // span left tags empty.
			  if (skippedspan && tags.length()==0) {
			    Span skipspan = curspan;
					curspan=new Span( Integer.parseInt(mat.group(1)),  Integer.parseInt(mat.group(2))-Integer.parseInt(mat.group(1)) );
					span2tags.put(skipspan, curspan.toString());// set starting span to sentence span
					return curspan;
			  }
			  // Closing the previous span stores its collected tags before the new span takes
			  // over.
			  span2tags.put(curspan, tags.toString());
			  if (tags.length()==0){
			    System.out.println("warning:empty tags for "+curspan);
			  }
					tags.setLength(0);
			}
			//we have new span
			curspan=new Span( Integer.parseInt(mat.group(1)),  Integer.parseInt(mat.group(2))-Integer.parseInt(mat.group(1)) );
			
		}
		else {
			tags.append(seg).append(":");
		}
		return curspan;
	}
	
  public static void caclTagStats(String dir){
    try {
      File d = new File(dir);
      Map<String,Integer> tags2count=new HashMap<String, Integer>();
      for (File f:d.listFiles()){
        System.out.println("processing:"+ f.getCanonicalPath());
        Annotation ann = new Annotation(f.getCanonicalPath());
        Map<Span, String> sp2tags = ann.getSpan2tags();
        for (String tag:sp2tags.values()){
          // Each whole colon-joined string counts as one key, so "Cause:Effect:" is counted apart
          // from "Cause:".
          MapUtil.addCount(tags2count, tag);
        }
      }
      for (String key: tags2count.keySet()){
        if (!key.startsWith("Start:")){
          System.out.println(key+"\t"+tags2count.get(key));
        }
      }
    } catch (IOException e){
      e.printStackTrace();
    }
  }
  
  public static void generateCRFData(String srcdir,String anndir){
    try {
      File d = new File(anndir);      
      for (String name:d.list()){        
        // Source and annotation files are paired by the same file name in the two directories.
        String srcFile=srcdir+"/"+name;
        Annotation ann = new Annotation(anndir+"/"+name);
        Map<Span, String> secs=ann.getSpan2tags();
        String content = FileUtils.readFileToString(new File(srcFile));
      }
      
    } catch (IOException e){
      e.printStackTrace();
    }
  }

	public static void main(String[] args) {
	  // Runs the tag statistics over a fixed directory and ignores args.
	  caclTagStats("Y:/discourseAnnotations/BioAbstracts/BioAbstractsAnn/GeniaAbstractsRaw");
	}
}
