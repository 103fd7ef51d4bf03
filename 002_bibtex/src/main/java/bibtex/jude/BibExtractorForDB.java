/*
 * Loads a BibTeX file into a Berkeley DB store keyed by DOI, clusters variant spellings of author
 * names under shared ids, and hands the results to MatrixConstructor to write the article and
 * author graph files. main opens the database in the constructor, sets the input paths, builds the
 * DOI list and only then calls run, which executes CitationDatabase.doWork inside one transaction;
 * close runs last. doWork parses entries into CitationData with a temporary id for each author
 * occurrence. It then regroups the accumulated author list with AuthorMatching and sends the
 * grouped data to the database and to the matrix builder.
 */
package bibtex.jude;

import bibtex.dom.BibtexAbstractValue;
import bibtex.dom.BibtexEntry;
import bibtex.dom.BibtexFile;
import bibtex.dom.BibtexString;
import bibtex.parser.BibtexParser;
import bibtex.parser.ParseException;
import bibtex.storage.AuthorData;
import bibtex.storage.BibViews;
import bibtex.storage.CitationData;
import bibtex.storage.CitationKey;
import bibtex.storage.DBManager;

import com.csvreader.CsvReader;
import com.sleepycat.collections.TransactionRunner;
import com.sleepycat.collections.TransactionWorker;
import com.sleepycat.je.DatabaseException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BibExtractorForDB {

	/**
	 * Obtained from BibViews in the constructor; saveToDB puts each citation into it under a
	 * CitationKey.
	 */
	private Map<CitationKey, CitationData> bibMap;
	/**
	 * saveToDB fills this with the same DOI-to-citation pairs, and the map is then handed to
	 * MatrixConstructor.
	 */
	private HashMap<String, CitationData> doi_citation_mapping = new HashMap<String, CitationData>();
	private DBManager db;
	private BibViews views;

	/**
	 * DOIs in file order; the i-th BibtexEntry of the bib file is paired with the i-th DOI, so
	 * both files must list the same papers in the same order.
	 */
	private ArrayList<String> doiList;
	private String bibPath;
	/**
	 * Every author occurrence of every entry, in parse order; these are the same objects held by
	 * each CitationData.
	 */
	private ArrayList<AuthorData> authorList = new ArrayList<AuthorData>();

	private String cid_doi_path;
	private String art_art_path;

	/**
	 * Default output paths, which the setters can replace before run.
	 */
	private String articleSave = "/home/researcher/judenet/citeseer_graph_data/article_result.csv";
	private String authorSave = "/home/researcher/judenet/citeseer_graph_data/author_result.csv";
	private String id_name_mapping_save = "/home/researcher/judenet/citeseer_graph_data/id_name_mapping.csv";
	
	/**
	 * Open database
	 */
	public BibExtractorForDB(String dbLocation) {
		// On failure the error is only printed, and db, views and bibMap stay null.
		try {
			db = new DBManager(dbLocation);
			views = new BibViews(db);
			bibMap = views.getBibMap();
		} catch (DatabaseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void run() throws Exception {
		// TransactionRunner commits when doWork returns normally and aborts if it throws; I/O and
		// parse errors are caught inside doWork, so those cases still end in a commit.
		TransactionRunner runner = new TransactionRunner(db.getEnvironment());
		runner.run(new CitationDatabase());
	}

	/*
	 * A bibtex file browser for DB
	 */
	private class CitationDatabase implements TransactionWorker {

		// store citation (DOI, object) pair
		int tempID = 0;
		/**
		 * Maps DOI to citation; a repeated DOI replaces the earlier citation, while that
		 * citation's authors remain in authorList.
		 */
		HashMap<String, CitationData> tempMap = new HashMap<String, CitationData>();
		AuthorMatching matcher = new AuthorMatching();

		/**
		 * See {@link TransactionWorker}
		 */
		public void doWork() throws Exception {
			// bibPath, doiList, cid_doi_path and art_art_path must all be set before run reaches
			// this point.
			try (FileReader in = new FileReader(bibPath)) {
				BibtexParser parser = new BibtexParser(false);
				BibtexFile file = new BibtexFile();
				parser.parse(file, in);
				int index = 0;
				String doi = null;
				Iterator it = file.getEntries().iterator();
				while (it.hasNext()) {
					Object potentialEntry = it.next();
					if (!(potentialEntry instanceof BibtexEntry)) {
						continue;
					}
					// index counts only BibtexEntry objects, so it stays aligned with doiList;
					// more entries than DOIs throws IndexOutOfBoundsException, which aborts the
					// transaction.
					doi = doiList.get(index);
					BibtexEntry entry = (BibtexEntry) potentialEntry;
					StringBuffer sb = new StringBuffer();
					BibtexAbstractValue bav = entry.getFieldValue("author");
					ArrayList<AuthorData> authors = new ArrayList<AuthorData>();
					if (bav instanceof BibtexString) {
						BibtexString authorString = (BibtexString) bav;
						String content = authorString.getContent();
						// Each "and" closes the current name, so "A. Smith and B. Jones" yields
						// the raw names "A. Smith " and "B. Jones " with consecutive temporary
						// ids, such as 7 and 8.
						String[] tokens = content.split("\\s++");
						for (int i = 0; i < tokens.length; i++) {
							if (tokens[i].toLowerCase().equals("and")) {
								// each name is stored in the temporal author list
								AuthorData au = new AuthorData(sb.toString());
								// tempID is never reset, so every author occurrence across the
								// file gets a distinct temporary id, which groupAuthors later
								// remaps.
								au.setId(String.valueOf(tempID));
								tempID++;
								authors.add(au);
								authorList.add(au);
								sb = new StringBuffer();
							} else {
								if (!tokens[i].toLowerCase().equals("others")) {
									sb.append(tokens[i]).append(' ');
								}
							}
						}
						// add the last author
						AuthorData au = new AuthorData(sb.toString());
						au.setId(String.valueOf(tempID));
						tempID++;
						authors.add(au);
						authorList.add(au);
					}
					// Built from AuthorData.toString and used only for the console output below.
					String names = authors.toString();

					// extract other information
					String title = extractSimpleFieldContent(entry, "title");
					String year = extractSimpleFieldContent(entry, "year");

					// create data object and add to temp map
					CitationData value = new CitationData(authors.toArray(new AuthorData[authors.size()]), title, year);
					tempMap.put(doi, value);

					System.out.println(names + "\n" + title + "\n" + year);
					System.out.println("\n--------");
					index++;
				}
				// group the authors and obtain the hashmap for unique author id
				matcher.groupAuthors(authorList);
				matcher.outputIdNameMapping(id_name_mapping_save);
				// save the tempMap to database
				saveToDB(tempMap, matcher.getIdMap());
				// build connection matrices
				MatrixConstructor mc = new MatrixConstructor();
				mc.setDoi_citation_mapping(doi_citation_mapping);
				mc.setAuthor_id_name_mapping(matcher.getId_name_mapping());
				mc.setwSave(articleSave);
				mc.setqSave(authorSave);
				// Cluster ids run from 0 to getOfficialAuthorID, so adding 1 gives the number of
				// distinct authors; for ids 0, 1 and 2, it passes 3.
				mc.buildMatrices(cid_doi_path, art_art_path, tempMap, matcher.getOfficialAuthorID() + 1);
				System.out.println("Finished Storage.");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * @param tempMap
		 * @param idMap
		 */
		 public void saveToDB(HashMap<String, CitationData> tempMap, HashMap<String, String> idMap) {
			// save to DB
			Set<String> keys = tempMap.keySet();
			// Each DOI is wrapped in a CitationKey for the database map and kept as a plain string
			// in doi_citation_mapping.
			for (String key : keys) {
				CitationData citationData = tempMap.get(key);
				// groupAuthors has already set these objects to their new ids.
				bibMap.put(new CitationKey(key), citationData);
				doi_citation_mapping.put(key, citationData);
			}
		}
	}

	/**
	 * @return the cid_doi_path
	 */
	public String getCid_doi_path() {
		return cid_doi_path;
	}

	/**
	 * @param cidDoiPath
	 *            the cid_doi_path to set
	 */
	public void setCid_doi_path(String cidDoiPath) {
		cid_doi_path = cidDoiPath;
	}

	/**
	 * @return the art_art_path
	 */
	public String getArt_art_path() {
		return art_art_path;
	}

	/**
	 * @param artArtPath
	 *            the art_art_path to set
	 */
	public void setArt_art_path(String artArtPath) {
		art_art_path = artArtPath;
	}

	/**
	 * @return the bibPath
	 */
	public String getBibPath() {
		return bibPath;
	}

	/**
	 * @param bibPath
	 *            the bibPath to set
	 */
	public void setBibPath(String bibPath) {
		this.bibPath = bibPath;
	}

	/**
	 * @param articleSave
	 *            the articleSave to set
	 */
	public void setArticleSave(String articleSave) {
		this.articleSave = articleSave;
	}

	/**
	 * @param authorSave
	 *            the authorSave to set
	 */
	public void setAuthorSave(String authorSave) {
		this.authorSave = authorSave;
	}

	/**
	 * @param idNameMappingSave
	 *            the id_name_mapping_save to set
	 */
	public void setId_name_mapping_save(String idNameMappingSave) {
		id_name_mapping_save = idNameMappingSave;
	}

	public void buildDOIList(String path) {
		try {
			doiList = new ArrayList<String>();
			// Tab-separated, with the DOI in the first column; every record, including the first
			// line, is read as data.
			CsvReader csv = new CsvReader(path, '\t');
			while (csv.readRecord()) {
				doiList.add(csv.get(0));
			}
			System.out.println("Finished building doi list.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns n/a unless the field holds a plain BibtexString, the same rule BibExtractor uses.
	 */
	public static String extractSimpleFieldContent(BibtexEntry entry, String field) {
		String value = "n/a";
		BibtexAbstractValue bav = entry.getFieldValue(field);
		if (bav instanceof BibtexString) {
			BibtexString bibString = (BibtexString) bav;
			value = bibString.getContent();
		}
		return value;
	}

	private void close() {
		db.close();
	}

	public static void main(String[] args) {
		// Expects exactly five arguments, in the printed order: database location, bib file, DOI
		// list, then the two paths passed to buildMatrices.
		if (args.length != 5){
			System.out.println("--dblocation --bibpath --mapping-path --cid_doi_path --art_art_path");
			return;
		}
		BibExtractorForDB bdb = new BibExtractorForDB(args[0]);
		bdb.setBibPath(args[1]);
		bdb.buildDOIList(args[2]);
		bdb.setCid_doi_path(args[3]);
		bdb.setArt_art_path(args[4]);
		try {
			bdb.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when run throws, so the database is closed either way.
		bdb.close();
	}

}
