/*
 * Gathers into the topics map the entries that TrecTopics.getTopics returns for each name in one
 * directory listing, skipping names that start with a dot. Both methods do this in the same way,
 * and names are passed without their directory.
 */
package trec;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VerboseQuery {
  Map<String,Map<String,String>> topics=new HashMap();
  Map<String,String> topic2noun=new HashMap();
  Map<String,String> topic2key=new HashMap();
  
  public void getAlltopics(){
    File dir=new File("Z:/corpora/Trec_disks/Sam_sigirpaper_data/topics");
    for(String f:dir.list()){
      if(f.startsWith("."))
        continue;
      topics.putAll(TrecTopics.getTopics(f));
    }
  }
  
  public void getAllnouns(){
    File dir=new File("Z:/corpora/Trec_disks/Sam_sigirpaper_data/topics");
    for(String f:dir.list()){
      if(f.startsWith("."))
        continue;
      topics.putAll(TrecTopics.getTopics(f));
    }
  }
  

}
