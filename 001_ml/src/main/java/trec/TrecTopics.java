/*
 * Parses a TREC topic file into a map from each topic's num value to its own tag-to-text map,
 * printing each topic's tags as the topic closes. A tag's text starts on its opening line and
 * gathers the following non-empty lines, joined by spaces, until the next tag or </top>.
 */
package trec;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TrecTopics {
public static Map<String,Map<String,String>> getTopics(String f){
	//key:topic id, value: map of tag to its text
	Map<String,Map<String,String>> topics=new HashMap<String, Map<String,String>>();
	try {
		BufferedReader rd = new BufferedReader(new FileReader(f));
		String ln = null;
		Map<String,String> topic=null;
		StringBuffer strb=new StringBuffer();
		String tag=null;
		while ((ln = rd.readLine()) != null) {
			if (ln.startsWith("<top>")) {
				topic=new HashMap<String, String>();
			}else if(ln.startsWith("</top>")) {

				// Saves the last open tag here, since no following tag will flush it.
				if(tag!=null) {
					topic.put(tag, strb.toString());
					tag=null;
				}
				topics.put(topic.get("num"), topic);
				for(String key:topic.keySet()) {
					System.out.println(key+"\t"+topic.get(key));
					
				}
			}else if(ln.startsWith("<")){
				//rules:a line starting with < opens a new tag
				if(tag!=null&&strb.length()>0) {
					topic.put(tag, strb.toString());
				}
				int end=ln.indexOf(">");
				tag=ln.substring(1,end);
				strb.delete(0, strb.length());
				// Text starts after a colon if the line has one, otherwise after the tag, so
				// "<num> Number: 351" gives num = "351".
				if (ln.indexOf(":") > 0) {
					end = ln.indexOf(":");
				} 
				if(end<ln.length()-1)
					strb.append(ln.substring(end+1).trim());
			}else if(ln.length()>0){
				strb.append(" ").append(ln.trim());
			}
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return topics;
}
public static void main(String[] args) {
	getTopics("Z:/corpora/Trec_disks/Alex_sigirpaper_data/topics/topics.351-400");
}
}
