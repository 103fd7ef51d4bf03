package input;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an annotation XML file (questions and their categories) into a DOM and looks nodes up by
 * XPath. Errors are printed; the look-ups then return null.
 */
public class AnnotationReader {

	Document doc = null;

	public void init(String xmlFile) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile));
		} catch (Exception e) {
			doc = null;
			e.printStackTrace();
		}
	}

	public NodeList getNodesByPath(String path) {
		if (doc == null)
			return null;
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The element names of the children of the first node at path (e.g. the category names under
	 * //Questions/Cat).
	 */
	public String[] getTagsByPath(String path) {
		NodeList list = getNodesByPath(path);
		if (list == null || list.getLength() == 0)
			return new String[0];
		ArrayList<String> tags = new ArrayList<String>();
		NodeList children = list.item(0).getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				tags.add(children.item(i).getNodeName());
		}
		return tags.toArray(new String[tags.size()]);
	}

	/**
	 * The trimmed text of every node at path.
	 */
	public String[] getStringsByPath(String path) {
		NodeList list = getNodesByPath(path);
		if (list == null)
			return new String[0];
		String[] strs = new String[list.getLength()];
		for (int i = 0; i < strs.length; i++)
			strs[i] = list.item(i).getTextContent().trim();
		return strs;
	}

	public void outputXML(String file) {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
					new StreamResult(new File(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
