/*
 * Loads every .txt file in one directory into the JPA store as Question entities. The constructor
 * first prepares the Derby database "mydb" and its question table; getQuestion then opens a
 * manager for the "QuestionAnaPU" unit and persists all files in one transaction. Each question
 * gets a sequential id, the file's text and a type index from the first pattern in Question.types
 * that the text contains. A file that fails to read is logged and left out while the rest
 * continue.
 */
package input;

import db.DerbyUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

public class GetAllQuestions {

    private EntityManager entityManager;
    
    /**
     * The suffix test is case-sensitive, so "A.TXT" is not accepted.
     */
    public class TxtFilter implements FilenameFilter{
        @Override
        public boolean accept(File dir,String name){
            if(name.endsWith(".txt"))return true;
            else return false;
        }
    }
    /**
     * A SQLException is logged and construction still completes.
     */
    GetAllQuestions(){
        try {
            DerbyUtil.init();
            DerbyUtil.createDB("mydb");
            DerbyUtil.createQuestionTable("mydb");
        } catch (SQLException ex) {
            Logger.getLogger(GetAllQuestions.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * FileWriter replaces any existing content of the file.
     */
    public static void WriteTxt(String filename,String txt){
        File file =new File(filename);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            FileWriter writer = new FileWriter(file);
            writer.write(txt);
            writer.close();
        } catch (IOException ex) {
            Logger.getLogger(GetAllQuestions.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    public void getQuestion(String path){
        entityManager = Persistence.createEntityManagerFactory("QuestionAnaPU").createEntityManager();
        entityManager.getTransaction().begin();
    	// id rises only for files read without an exception, so ids stay consecutive from 0 over
    	// the persisted questions.
    	int id = 0;
    	File fp = new File(path);
    	if(fp.isDirectory()){
        	File[] listFiles = fp.listFiles(new TxtFilter());
                for(File file : listFiles){
                    BufferedReader reader;
                	try {
            			reader = new BufferedReader(new FileReader(file));
            			 String line;

                        StringBuffer txt = new StringBuffer();
                        Question ques = new Question();
            			// readLine drops line terminators, so lines join with nothing between
            			// them: "a" and "b" become "ab".
            			while ((line = reader.readLine()) != null) {
							txt.append(line);
						}
                        ques.setId(id);
                        ++id;
                        String content = txt.toString();
                        ques.setContent(content);
                        // first matching type, or types.length when none matches
                        int type = 0;
						for (; type < Question.types.length; type++) {
							// matches needs the whole string; (?i) makes the type text
							// case-insensitive, and because the joined content has no line breaks
							// ".*" covers all of it. Types are inserted as raw regex.
							String pat = "^.*(?i)"+Question.types[type]+".*$";
							if(content.matches(pat)){
								break;
							}
						}
                        ques.setType(type);
                        // Persisted inside the single transaction begun above; nothing is written
                        // until the commit.
                        entityManager.persist(ques);
            		} catch (IOException ex) {
            			Logger.getLogger(GetAllQuestions.class.getName()).log(Level.SEVERE, null, ex);
            		} catch (Exception ex) {
                    	Logger.getLogger(GetAllQuestions.class.getName()).log(Level.SEVERE, null, ex);
            		}
                }
            	// The commit is reached only when path is a directory.
            	entityManager.getTransaction().commit();
        	}
        	else{
        	System.out.print("wrong path\n");}
    }
    public static void main(String[] args) {
    	GetAllQuestions ques = new GetAllQuestions();
    	ques.getQuestion("/home/data_user/Sable/questions/");
    }
}
