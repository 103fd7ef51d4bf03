/*
 * Moves clinical question data from XML files into the JPA store or plain text files. args[0]
 * selects the mode. "createDB" drops and recreates the tables and then falls through to the
 * import. "export" writes each NLM question's Text to one file. "writefiles" splits
 * question-answer pairs into one answer file per pair plus an index list. With no argument, or
 * after createDB, ImportFromXML stores sources, categories, methods, NLM questions linked to their
 * categories, and NHS questions.
 */
package input;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import question.entity.Classification;
import question.entity.Method;
import question.entity.Nlmquestion;
import question.entity.Source;

import util.FileUtil;

public class ImportQuestion
{
    /**
     * Opening a factory with drop-and-create makes the provider recreate the QuestionsPU tables,
     * losing existing rows; the manager is opened only to trigger that.
     */
    public static void generateDB(){
    	Map properties = new HashMap();
		properties.put("toplink.ddl-generation",
				"drop-and-create-tables");
		EntityManagerFactory emf = Persistence.createEntityManagerFactory(
				"QuestionsPU", properties);// create table
		EntityManager em = emf.createEntityManager();
		em.close();
		emf.close();
    }
    /**
     * Writes the trimmed, not lowercased, Text of each question, one per line.
     */
    public static void ImportFromXML2File(){
    	try {
			AnnotationReader reader = new AnnotationReader();
			reader.init(Messages.getString("dataFolder") + "nlmqueswithkeyphrase.xml");

			// parse Annotations
			NodeList list = null;//list of questions
			list = reader.getNodesByPath("//Questions/Question");
			PrintStream pt = null;
			pt = new PrintStream(new FileOutputStream("c:\\data\\questions\\all4654quesOrg.txt"));
			for (int j = 0; j < list.getLength(); j++) {
				// Question elements with no children are skipped.
				if (!list.item(j).hasChildNodes())
					continue;

				NodeList children = list.item(j).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim();
					String nodeName = node.getNodeName();
					if(nodeName.equals("Text"))
						pt.println(msg);
				}
			}
			pt.close();
		}
    	catch(FileNotFoundException e){
    		e.printStackTrace();
    	}
    	catch (DOMException e) {
			e.printStackTrace();
		}
    }
    /**
     * Each Answer in a QA element pairs with the latest Question before it; answers land in files
     * named path + id + ".txt", e.g. "...\\data\\qapair0.txt", and the list goes to
     * "...\\data\\qapairquesList.txt".
     */
    public static void genFilesByXML(){
    	try {
			AnnotationReader reader = new AnnotationReader();
			reader.init("C:\\data\\qapair\\pair.xml");

			// parse Annotations
			NodeList list = null;//list of questions
			list = reader.getNodesByPath("//doc/*/QA");
			
			int quesId = 0;
			String path = "c:\\data\\qapair\\data\\qapair";
			PrintStream quesList = new PrintStream(new FileOutputStream(path+"quesList.txt"));
			for (int j = 0; j < list.getLength(); j++) {
				if (!list.item(j).hasChildNodes())
					continue;
				// Reset per QA, so an Answer that comes before any Question is listed with an
				// empty question.
				String question = "";

				NodeList children = list.item(j).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim().toLowerCase();
					
					// Text is lowercased and trimmed; empty nodes, including whitespace-only text
					// nodes, are skipped.
					if (msg.length() <= 0) continue;
					String nodeName = node.getNodeName();
					if(nodeName.equals("Question")){
						question = msg;
					}
					if(nodeName.equals("Answer")){
						quesList.println(quesId+"\t"+question);
						// Strips <p> and </p>, turns each run of newlines into one CRLF, then
						// removes remaining tags: "<p>a</p>\n\n<b>c</b>" becomes "a\r\nc".
						FileUtil.writeFile(path+quesId+".txt",
								msg.replaceAll("<.?p>","").replaceAll("\\n+", "\r\n")
									.replaceAll("\\<.*?\\>",""));
						quesId++;
					}
					
				}
			}
			quesList.close();
		}
    	catch(FileNotFoundException e){
    		e.printStackTrace();
    	}
    	catch (DOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * Uses two transactions: the first commits sources, categories and methods so they exist
     * before any question refers to them, and the second holds every question.
     */
    public void ImportFromXML()
    {
		AnnotationReader reader = new AnnotationReader();
		reader.init(Messages.getString("dataFolder") + "nlmqueswithkeyphrase.xml");
		AnnotationReader pairreader = new AnnotationReader();
		pairreader.init("C:\\data\\qapair\\pair.xml");
		
		// parse Annotations
		NodeList list = null;//list of questions
		list = reader.getNodesByPath("//Questions/Question");
		// Each Cat tag becomes one Classification, kept in cats so question categories can be
		// matched by description.
		String[] classes = reader.getTagsByPath("//Questions/Cat");
		EntityManager entityManager = Persistence.createEntityManagerFactory("QuestionsPU").createEntityManager();
		entityManager.getTransaction().begin();
		Source nlmSource = new Source("http://clinques.nlm.nih.gov/", "NLM");
		entityManager.persist(nlmSource);
		Source nhsSource = new Source("http://www.clinicalanswers.nhs.uk", "NLH");
		entityManager.persist(nhsSource);
		ArrayList<Classification> cats = new ArrayList<Classification>();
		for (String cat : classes) {
			Classification clas = new Classification();
			clas.setDescription(cat);
			entityManager.persist(clas);
			cats.add(clas);
		}
		// set candidate method
		String[] methods = { "keywords only", "candidates", "keywords with expansion", "candidates with expansion" };
		for (String method : methods) {
			Method md = new Method();
			md.setDescription(method);
			entityManager.persist(md);
		}
		entityManager.getTransaction()
		.commit();
		entityManager.getTransaction()
		.begin();

		for (int j = 0; j < list.getLength(); j++) {
			if (!list.item(j).hasChildNodes())
				continue;

			NodeList children = list.item(j).getChildNodes();
			Nlmquestion ques = new Nlmquestion();

			for (int k = 0; k < children.getLength(); k++) {
				Node node = children.item(k);
				String msg = node.getTextContent().trim().toLowerCase();
				
				if (msg.length() <= 0) continue;
				String nodeName = node.getNodeName();
				// When children share a name, the later value overwrites the earlier.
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
			ques.setSource(nlmSource);
			entityManager.persist(ques);

			String[] catarr;
			HashSet<String> uniqCat = new HashSet<String>();
			// Categories were lowercased above and are split on ";" without trimming, so "a; b"
			// yields "a" and " b"; a match needs a description exactly equal to a piece.
			if(ques.getCategories()!= null)
			{
				catarr = ques.getCategories().split(";");
				for(String cat:catarr)
				{
					uniqCat.add(cat);
				}
				for (String cat:uniqCat)
				{
					for(Classification clas:cats)
					{
						if(cat.equals(clas.getDescription()))
							ques.getClasses().add(clas);
					}
				}
			}
			// The entity is already managed, so the classes added above are written at commit.
			entityManager.persist(ques);
		}
		list = pairreader.getNodesByPath("//doc/*/QA");
		// NHS pairs keep only the Question text as the original; Answer content is ignored.
		for (int j = 0; j < list.getLength(); j++) {
			if (!list.item(j).hasChildNodes())
				continue;

			NodeList children = list.item(j).getChildNodes();
			Nlmquestion ques = new Nlmquestion();
			ques.setSource(nhsSource);
			for (int k = 0; k < children.getLength(); k++) {
				Node node = children.item(k);
				String msg = node.getTextContent().trim().toLowerCase();
				
				if (msg.length() <= 0) continue;
				String nodeName = node.getNodeName();
				if(nodeName.equals("Question")){
					ques.setOriginal(msg);
				}
				if(nodeName.equals("Answer")){			
				}
				
			}
			entityManager.persist(ques);
		}
		entityManager.getTransaction()
		.commit();
    }
    /**
     * createDB does not return, so it recreates the tables and then runs the full import; export
     * and writefiles return after their own step.
     */
    public static void main(String[] args) {
    	if(args.length > 0){
    		if(args[0].equals("createDB")){
    			generateDB();
    		}
    		if(args[0].equals("export")){
    			ImportFromXML2File();
    			return;
    		}
    		if(args[0].equals("writefiles")){
    			genFilesByXML();
    			return;
    		}
    	}
    	ImportQuestion imp = new ImportQuestion();
    	imp.ImportFromXML();
	}
}
