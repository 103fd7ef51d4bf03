/*
 * Builds a Lucene index of question texts read from an XML file: one document per question, with a
 * sequential numeric id and the original text as content. main opens the writer at the location
 * named by the quesIdx message key, feeds it every question, and then calls dispose to optimize
 * and close.
 */
package indexer;

import input.Messages;
import input.QuestionReader;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import question.entity.Nlmquestion;

public class QuestionIndexer extends Indexer {

	/**
	 * Overloads rather than overrides the inherited indexDoc and writes through the Lucene writer
	 * directly, whatever useSolr says.
	 */
	public void indexDoc(String id, String doc) {
		Document lucene_doc = new Document();
		lucene_doc.add(new Field(
			"id",
			id,
			Field.Store.YES,
			Field.Index.UN_TOKENIZED));
		lucene_doc.add(new Field(
			"content",
			doc,
			Field.Store.YES,
			Field.Index.TOKENIZED));

		try {
			writer.addDocument(lucene_doc);
		}
		catch (IOException e) {
			try {
				writer.close();
			}
			catch (IOException er) {
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	public void dispose() {
		if (writer != null) {
			try {
				writer.optimize();
				writer.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static void main(String[] args) {
		try {
			QuestionReader reader = new QuestionReader("nlmqueswithkeyphrase.xml");
			Nlmquestion ques = null;
			QuestionIndexer indexer = new QuestionIndexer();
			// Calls initWriter directly instead of init, so the Lucene writer is used regardless
			// of useSolr.
			indexer.initWriter(Messages.getString("quesIdx"));

			int i = 0;
			while ((ques = reader.getNext()) != null) {

				// Ids count up from 0 in reading order.
				indexer.indexDoc(String.valueOf(i), ques.getOriginal());
				i++;
				if (i % 100 == 0)
					System.out.println("indexed:" + i);
			}
			System.out.println("indexed:" + i);
			indexer.dispose();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}

}
