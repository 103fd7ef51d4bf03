/*
 * Indexes each .html file in the directory named by the first argument, using the file name
 * without ".html" as the document id. With exactly one argument, text, figure text, section
 * offsets and title come from WebFile.parseHtmlWithSection; with more, text is cut from the raw
 * HTML at offsets listed in a spans table, which is loaded once into a static map. After all files
 * are indexed, the per-key length statistics collected in avgLens are printed, serialized to
 * avglen.map in the index directory, read back and printed again, and the writer is closed.
 */
package indexer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.lucene.store.FSDirectory;

import util.ObjectUtil;
import util.StringUtil;
import util.WebFile;

public class GenomicTrecIndexer extends Indexer{
	
	public void dispose(){
		if(writer != null)
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	static HashMap<String,StringBuffer> spans = new HashMap<String,StringBuffer>();
	/**
	 * Each line is "docId\tstart\tlength"; lines for the same id accumulate as "start\tlength\n"
	 * in file order.
	 */
	private static void readSpans() throws IOException{
		BufferedReader reader = new BufferedReader(new FileReader("z:/corpora/GENOME_TREC_2006/orig/legalspans.txt"));
		String line = null;
		while((line=reader.readLine())!=null){
			String[] fds = line.split("\t");
			StringBuffer strb = null;
			if(spans.containsKey(fds[0])){
				strb = spans.get(fds[0]);
			}else{
				strb = new StringBuffer();
				spans.put(fds[0], strb);
			}
			strb.append(fds[1]).append("\t").append(fds[2]).append("\n");
		}
		reader.close();
	}

	public static void main(String[] args) {
		
		GenomicTrecIndexer indexer = new GenomicTrecIndexer();
		try {
			indexer.initWriter("Z:/corpora/GENOME_TREC_2006/trecindexwithsectionsfigure");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File file = new File(args[0]);//trec2006 docs
		int cnt = 0;
		for (File fl : file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(".html")) {
					return true;
				}
				return false;
			}
		})) {
			
			try {
				StringBuffer txt = new StringBuffer();//store text content
				StringBuffer posestr = new StringBuffer();//store offset information of sections
				StringBuffer fig = new StringBuffer();
				System.out.println(fl.getCanonicalPath());
				String title = null;
				if(args.length==1)
				  title = WebFile.parseHtmlWithSection(fl, txt, fig, posestr); //have no spans.txt
				else
					title = getContentBySpan(fl, txt, posestr);
				// Drops the last five characters, the ".html" suffix the filter guarantees.
				indexer.indexDoc(fl.getName().substring(0,fl.getName().length()-5), txt.toString(), posestr.toString(), fig.toString(), "", title);
				cnt++;
				if(cnt%100==0){
					System.out.println("indexed "+cnt);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	
		}
		for(String key: indexer.avgLens.keySet()){
			SummaryStatistics sum = indexer.avgLens.get(key);
			System.out.println(key+" Mean:"+sum.getMean());
			System.out.println(key+" Min:"+sum.getMin());
			System.out.println(key+" Max:"+sum.getMax());
		}
		
		
		
		
	
		try {
			System.out.println("indexed "+cnt);
			indexer.writer.optimize();
			// The cast to FSDirectory gives the index folder, so the statistics map is written
			// beside the index files.
			String avgfile = ((FSDirectory)indexer.writer.getDirectory()).getFile().getCanonicalPath()+"/avglen.map";
			ObjectUtil.outputObj2File(indexer.avgLens, avgfile);
			// Reading the map back and printing it again shows what was actually serialized.
			HashMap<String,SummaryStatistics> avgLens = (HashMap)ObjectUtil.readObjFile(avgfile);
			for(String key: avgLens.keySet()){
				SummaryStatistics sum = avgLens.get(key);
				System.out.println(key+" Mean:"+sum.getMean());
				System.out.println(key+" Min:"+sum.getMin());
				System.out.println(key+" Max:"+sum.getMax());
			}
			indexer.dispose();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	static Pattern titleMatch =  Pattern.compile("<title>(.+?)</title>",Pattern.CASE_INSENSITIVE);
	/**
	 * Appends each span's stripped, unescaped text to txt and records
	 * "htmlStart:htmlEnd;txtOffset:txtLength|" on one line after an empty section title and a tab.
	 * For example, a 10-char span at 100 that becomes 8 chars when txt is already 20 long gives
	 * "100:110;20:8|".
	 */
	private static String getContentBySpan(File fl, StringBuffer txt, StringBuffer posestr){
		try{
		// The table is loaded only while the map is empty, so only the first call reads the file.
		if(spans.size()==0)
	       readSpans();
		// ISO-8859-1 maps each byte to one char, so the byte offsets in the spans table index this
		// string directly.
		String cnt = FileUtils.readFileToString(fl, "ISO-8859-1");
		String filespan = spans.get(fl.getName().substring(0,fl.getName().lastIndexOf("."))).toString();
		posestr.append("\t");
		for(String span: filespan.split("\n")){
			String[] poses = span.split("\t");
			String htmlspan = cnt.substring(Integer.parseInt(poses[0]), 
				Integer.parseInt(poses[0])+Integer.parseInt(poses[1]));
		     htmlspan = StringUtil.stripHtml(htmlspan);
		     String txtspan = StringEscapeUtils.unescapeHtml(htmlspan);//is come from html, so unescapehtml&gt; to > etc.
		     posestr.append(poses[0]).append(":").append(Integer.parseInt(poses[0])+Integer.parseInt(poses[1])).append(";").append(txt.length())
		     .append(":").append(txtspan.length()).append("|");
		     // The space added after each span makes the next offset one larger, e.g. offset 20
		     // with length 8 gives the next span offset 29.
		     txt.append(txtspan).append(" ");
		}
		posestr.append("\n");
		Matcher mat = titleMatch.matcher(cnt);
		if(mat.find()){
		      return mat.group(1);
		}
		
		}catch(IOException e){
			e.printStackTrace();
		}
		// Returns "" when no title tag is found or reading fails.
		return "";
	}
	/**
	 * get whole html content;
	 * @param fileName
	 * @return
	 */
	public static String getContent(String fileName) {
		StringBuffer strb = new StringBuffer();
		try {
			FileInputStream is = new FileInputStream(fileName);

			int i;
			char c;
			int len = 0;
			// Each byte is cast straight to one char; the check follows the append, so at most
			// 16777217 chars are kept before the warning and stop.
			while ((i = is.read()) != -1) {
				c = (char) i;
				strb.append(c);
				len++;
				if (len > 16777216) {
					Logger
							.getLogger("search.DataFetchByQuestion").warning(
									fileName + " larger than " + len);
					break;
				}
			}
			is.close();
			is = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strb.toString();
	}

}
