/*
 * Reads Question elements from an XML file under the dataFolder setting, one per getNext call, as
 * Nlmquestion objects built from Text, Keywords, General, Categories and Short children,
 * lowercased and trimmed.
 */
package input;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import question.entity.Nlmquestion;

public class QuestionReader {

	NodeList list = null;
	int curIdx = 0;
	
	AnnotationReader reader = new AnnotationReader();
	
	public QuestionReader(String quesXml) {
		reader.init(Messages.getString("dataFolder") + quesXml);
		list = reader.getNodesByPath("//Questions/Question");
	}
	
	public Nlmquestion getNext() {
		Nlmquestion ques = new Nlmquestion();
		// A missing node list gives null, the same result as an exhausted list.
		if (list == null) return null;
		
		if (curIdx < list.getLength()) {
			// An element with no children still advances the cursor and yields an empty
			// Nlmquestion rather than null.
			if (list.item(curIdx).hasChildNodes())  {
				NodeList children = list.item(curIdx).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim().toLowerCase();
					
					if (msg.length() <= 0) continue;
					String nodeName = node.getNodeName();
					if(nodeName.equals("Text")){
						ques.setOriginal(msg);
					}
					if(nodeName.equals("Keywords")){
						ques.setKeyword(msg);
					}
					if(nodeName.equals("General"))
						ques.setGeneral(msg);
					if(nodeName.equals("Categories"))
						ques.setCategories(msg);
					if(nodeName.equals("Short"))
						ques.setShortQuestion(msg);
				}
			}
			curIdx++;
		} else {
			ques = null;
		}
		return ques;
	}
}
