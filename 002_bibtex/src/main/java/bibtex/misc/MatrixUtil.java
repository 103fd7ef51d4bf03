/*
 * Reports empty rows of a square article matrix.
 */
package bibtex.misc;

import bibtex.jude.MatrixConstructor;
import bibtex.storage.CitationData;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class MatrixUtil {
	 public static String DEBUG_SAVE =
	 "/home/example/judenet/citeseer_graph_data/debug.txt";

/**
 * Sums each row of the 0/1 matrix. A zero sum marks an article that is the target of no pair, and
 * its citation text goes to DEBUG_SAVE. The sum of all rows is printed as the pair total, and each
 * row index is resolved to a DOI and then to a citation.
 */
public static void outputStatics(int[][] matrix,HashMap<Integer,String> index_doi_mapping,HashMap<String,CitationData> doi_citation_mapping){
	int rows = matrix.length;
	int emptyRow = 0;
	int pairs = 0;
	try (FileWriter writer = new FileWriter(DEBUG_SAVE)) {
		for(int i=0;i<rows;i++){
			int columns = matrix[i].length;
			int count = 0;
			for(int j=0;j<columns;j++){
				count += matrix[i][j];
			}
			if(count == 0){
				emptyRow++;
				String doi = index_doi_mapping.get(i);
				CitationData cit = doi_citation_mapping.get(doi);
				String str = MatrixConstructor.getCitationDataString(cit);
				writer.append(str).append("\n----\n");
			}
			pairs+=count;
		}

		System.out.println("empty row="+emptyRow+"\t pairs="+pairs);
	} catch (IOException e) {
		e.printStackTrace();
	}
}
}
