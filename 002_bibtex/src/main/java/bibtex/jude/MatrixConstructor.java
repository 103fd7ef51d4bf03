/*
 * Builds two 0/1 matrices from parsed citation records and passes them to NetUpdater, which yields
 * article scores (w) and author scores (q) that are ranked and written out.
 * buildArticleAuthorMatrix must run first, because it sizes the article dimension and fills the
 * DOI/row maps that buildArticleArticleMatrix uses to place each CSV citation pair. buildMatrices
 * runs that sequence end to end. Before it runs, the DOI-to-citation map, the author id-to-name
 * map and both output paths must be set through their setters.
 */
package bibtex.jude;

import bibtex.misc.MatrixUtil;
import bibtex.storage.AuthorData;
import bibtex.storage.CitationData;

import com.csvreader.CsvReader;

import edu.uwm.nlp.netbuilder.NetUpdater;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MatrixConstructor {
	/**
	 * Number of articles, which is the row count of both matrices; it stays 0 until
	 * buildArticleAuthorMatrix runs.
	 */
	private int totalRow = 0;
	/**
	 * Maps a DOI to its matrix row; index_doi_mapping below is the exact inverse, and both are
	 * filled together in one pass.
	 */
	private HashMap<String, Integer> doi_index_mapping;
	private HashMap<Integer, String> index_doi_mapping;
	private HashMap<String, CitationData> doi_citation_mapping;
	/**
	 * Keyed by the decimal string of an author column index, for example "7" for column 7;
	 * outputAuthorResult prints the name set it holds.
	 */
	private HashMap<String, HashSet<String>> author_id_name_mapping;
	
	/**
	 * Rows are articles and columns are author ids; a cell is 1 when that author appears on that
	 * article.
	 */
	private int[][] authorArticleMatrix;
	/**
	 * Square over articles: cell [target][source] is 1 when the CSV holds a pair from source to
	 * target.
	 */
	private int[][] articleArticleMatrix;
	/**
	 * Output paths for the article ranking (wSave) and the author ranking (qSave); both must be
	 * set before the outputs are written.
	 */
	private String wSave,qSave;
	

	/**
	 * Row numbers follow the HashMap's iteration order, so a given DOI's row can differ between
	 * runs with different maps. authorNumber must exceed every author id used as a column.
	 */
	public void buildArticleAuthorMatrix(
			HashMap<String, CitationData> doi_citation_mapping, int authorNumber) {
		
		int row = 0;//rowNumber == articleNumber
		doi_index_mapping = new HashMap<String, Integer>();
		index_doi_mapping = new HashMap<Integer, String>();
		
		Set<Map.Entry<String, CitationData>> entries = doi_citation_mapping
				.entrySet();
		totalRow = entries.size();
		authorArticleMatrix = new int[totalRow][authorNumber];

		for (Map.Entry<String, CitationData> entry : entries) {
			String doi = entry.getKey();
			// A null key becomes "n/a" so it still gets a row and an inverse mapping.
			if (doi == null)
				doi = "n/a";

			doi_index_mapping.put(doi, row);
			index_doi_mapping.put(row, doi);
			CitationData data = entry.getValue();
			AuthorData[] authors = data.getAuthor();
			for (int i = 0; i < authors.length; i++) {
				// The author id string is used directly as a zero-based column, so id "3" sets
				// column 3 of this row.
				int id = Integer.parseInt(authors[i].getId());
				authorArticleMatrix[row][id] = 1;
			}
			row++;
		}
		System.out.println("Finished building author-article matrix.");
	}

	/**
	 * Records are dropped in three stages and each stage has its own counter: a missing source or
	 * target column, a cid with no DOI in the cid-DOI file, and a DOI with no matrix row. Any pair
	 * that survives all three sets a cell.
	 */
	public void buildArticleArticleMatrix(String csvPath, String cidDoiPath) {
		articleArticleMatrix = new int[totalRow][totalRow];
		HashMap<String, String> cidDoiMap = getCidDoiMap(cidDoiPath);
		try {
			CsvReader csv = new CsvReader(csvPath);
			csv.readHeaders();

			int source_null = 0;
			int doi_null = 0;
			int index_null = 0;
			int pairs = 0;
			int rep = 0;
			
			while (csv.readRecord()) {
				
				String source = csv.get("source");
				String target = csv.get("target");
				if (source == null || target == null) {
					source_null++;
					continue;
				}
				
				String sourceDoi = cidDoiMap.get(source);
				String targetDoi = cidDoiMap.get(target);
				if (sourceDoi == null || targetDoi == null) {
					doi_null++;
					continue;
				}
				
				Integer sourceIndex = doi_index_mapping.get(sourceDoi);
				Integer targetIndex = doi_index_mapping.get(targetDoi);
				if(sourceIndex == null || targetIndex == null){
					index_null++;
					continue;
				}
				// A cell that is already 1 means the same pair appeared earlier; it is counted and
				// logged, and the write below leaves the matrix unchanged.
				if(articleArticleMatrix[targetIndex][sourceIndex]==1){
					rep++;
					System.out.println("[repeat][" + index_doi_mapping.get(sourceIndex) +"-->"+index_doi_mapping.get(targetIndex)+"]");
				}
				
				// Rows index the target and columns the source. Example: source cid 10 → DOI A at
				// row 2, target cid 20 → DOI B at row 5, so [5][2] becomes 1.
				articleArticleMatrix[targetIndex][sourceIndex] = 1;
				pairs ++;
			}
			System.out.println("source_null=" + source_null + "\t" + "doi_null=" + doi_null + "\t" + "index_null=" + index_null + "\t"+"pairs="+pairs + "\trep="+rep);
			csv.close();
			// Reads the doi_citation_mapping field, so setDoi_citation_mapping must have been
			// called earlier.
			MatrixUtil.outputStatics(articleArticleMatrix, index_doi_mapping, doi_citation_mapping);

			System.out.println("Finished building article-article matrix.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the "cid" and "doi" columns from each row; when a cid repeats, the later row wins. On
	 * an I/O error it prints the trace and returns the entries read so far.
	 */
	public static HashMap<String, String> getCidDoiMap(String csvPath) {
		HashMap<String, String> cidDoiMap = new HashMap<String, String>();
		try {
			CsvReader csv = new CsvReader(csvPath);
			csv.readHeaders();
			while (csv.readRecord()) {
				String cid = csv.get("cid");
				String doi = csv.get("doi");
				cidDoiMap.put(cid, doi);
			}
			csv.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cidDoiMap;
	}

	/**
	 * Writes one line per row, with every value followed by a tab, so each line ends with a tab
	 * before the newline.
	 */
	public static void outputMatrix(int[][] matrix, String save) {
		try {
			FileWriter writer = new FileWriter(save);
			int rows = matrix.length;
			for (int i = 0; i < rows; i++) {
				int columns = matrix[i].length;
				for (int j = 0; j < columns; j++) {
					writer.append(String.valueOf(matrix[i][j])).append('\t');
				}
				writer.append('\n');
			}
			writer.close();
			System.out
					.println("Finished output matrix. save=" + save);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The map argument only builds the author matrix. Statistics and article output use the
	 * doi_citation_mapping field set by setDoi_citation_mapping.
	 */
	public void buildMatrices(String cidDoiCsvPath, String art_artCsvPath,
			HashMap<String, CitationData> map, int authorNumber) {
		

		buildArticleAuthorMatrix(map, authorNumber);
		buildArticleArticleMatrix(art_artCsvPath, cidDoiCsvPath);
		
		NetUpdater nu = new NetUpdater(articleArticleMatrix,
				authorArticleMatrix);
		nu.init();
		nu.updateNet();

		float[] w = nu.getW();
		float[] q = nu.getQ();

		ArrayList<Tuple> wList = MatrixConstructor.buildTupleList(w);
		Object[] wTuples = wList.toArray();
		// Order comes from Tuple's natural ordering; each Tuple keeps its original vector index,
		// so position i in the sorted array still leads back to a row or author id.
		Arrays.sort(wTuples);

		ArrayList<Tuple> qList = MatrixConstructor.buildTupleList(q);
		Object[] qTuples = qList.toArray();
		Arrays.sort(qTuples);

		outputArticleResult(wTuples, index_doi_mapping,
				doi_citation_mapping);
		outputAuthorResult(qTuples);

	}

	// output ranked articles
	public void outputArticleResult(Object[] tuples,
			HashMap<Integer, String> index_doi_mapping,
			HashMap<String, CitationData> doi_citation_mapping) {
		// The bracketed number is the rank position in the sorted array, not the matrix row. The
		// DOI is found from the Tuple's index through index_doi_mapping.
		try (FileWriter writer = new FileWriter(wSave)) {
			for (int i = 0; i < tuples.length; i++) {
				Tuple t = (Tuple) tuples[i];
				String doi = index_doi_mapping.get(t.getIndex());
				float score = t.getScore();
				CitationData cit = doi_citation_mapping.get(doi);
				writer.append('[').append(String.valueOf(i)).append("]\n");
				String s = MatrixConstructor.getCitationDataString(cit);
				writer.append(s).append("\nSCORE=")
						.append(String.valueOf(score)).append("\n----\n");
			}
			System.out.println("Article Result Outputted.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Author names are tab-separated inside the brackets, and the title and year each sit on their
	 * own line.
	 */
	public static String getCitationDataString(CitationData cit) {
		StringBuffer sb = new StringBuffer();
		sb.append("AUTHORS=[");
		AuthorData[] authors = cit.getAuthor();
		for (int i = 0; i < authors.length; i++) {
			sb.append(authors[i].getRawName()).append('\t');
		}
		sb.append(']');
		sb.append("\nTITLE=[").append(cit.getTitle()).append(']').append('\t');
		sb.append("\nYEAR=[").append(cit.getYear()).append("]\t");
		return sb.toString();
	}

	// output ranked authors
	public void outputAuthorResult(Object[] tuples) {
		try {
			FileWriter writer = new FileWriter(qSave);
			for (int i = 0; i < tuples.length; i++) {
				Tuple t = (Tuple) tuples[i];
				// The author's column index is turned into a string to match the keys of the
				// id-to-name map.
				HashSet<String> set = author_id_name_mapping.get(String
						.valueOf(t.getIndex()));
				writer.append(set.toString()).append('\t')
						.append(String.valueOf(t.getScore())).append('\n');
			}
			writer.close();
			System.out.println("Author Result Outputted.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setwSave(String wSave) {
		this.wSave = wSave;
	}

	public void setqSave(String qSave) {
		this.qSave = qSave;
	}

	/**
	 * Builds one Tuple per element, holding its position and value, so that sorting keeps each
	 * score with its index.
	 */
	public static ArrayList<Tuple> buildTupleList(float[] vector) {
		int size = vector.length;
		Tuple tuple = null;
		ArrayList<Tuple> tupleList = new ArrayList<Tuple>();
		for (int i = 0; i < size; i++) {
			tuple = new Tuple(i, vector[i]);
			tupleList.add(tuple);
		}
		return tupleList;
	}

	public HashMap<String, CitationData> getDoi_citation_mapping() {
		return doi_citation_mapping;
	}

	public void setDoi_citation_mapping(
			HashMap<String, CitationData> doiCitationMapping) {
		doi_citation_mapping = doiCitationMapping;
	}

	public HashMap<String, HashSet<String>> getAuthor_id_name_mapping() {
		return author_id_name_mapping;
	}

	public void setAuthor_id_name_mapping(
			HashMap<String, HashSet<String>> authorIdNameMapping) {
		author_id_name_mapping = authorIdNameMapping;
	}

	public static void main(String[] args) {

	}
}
