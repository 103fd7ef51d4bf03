/*
 * Builds a search index of article records, writing either to a local Lucene index or to a Solr
 * server. The choice follows the useSolr flag, which must be set before init because init, close,
 * optimize and add all branch on it. A typical run calls init, then indexDir, which walks files
 * and hands each path to parse; add routes each result to indexArticle or addArticleToSolr, and
 * optimize and close finish the run. indexArticle first runs up to three shared classifiers over
 * the abstract and records their labels on the citation. MedlineCitation is the record that
 * parsers fill and both back ends read, and the added counter is shared by both paths.
 */
package indexer;

import edu.uwm.nlp.biocreative.classify.ClassifyArticle;

import input.Messages;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;
import org.apache.solr.common.SolrInputDocument;

import util.StringUtil;
import util.WebFile;

public class Indexer {
	/**
	 * Mutable article record. authors and meshTerms grow with each add call, and every entry ends
	 * in a semicolon. The string fields stay null until a parser sets them, except language, which
	 * starts as eng.
	 */
	public static class MedlineCitation {
		public String pmid;

		public String abstractText;

		public String journalTitle;

		public String creationDate;

		public StringBuffer authors = new StringBuffer();

		public String title;

		public String language = "eng";

		public StringBuffer meshTerms = new StringBuffer();

		public String issue;

		public String page;
		/**
		 * Raw source text. When it is non-empty, indexArticle stores it unindexed as the content
		 * field instead of building the combined text.
		 */
		public String content;

		/**
		 * Filled by parseHTMLContent, together with figure and abstractText.
		 */
		public String poses;
		public String figure;
		/**
		 * Labels set by indexArticle from the classifiers. type is set, to clinical, only when the
		 * first classifier answers true.
		 */
		public String purpose;
		public String format;
		public String type;

		public void setPage(String pg) {
			this.page = pg;
		}

		/**
		 * The page is appended after a colon only when one was set, e.g. issue "Jan 2005,12(3)"
		 * with page "45" gives "Jan 2005,12(3):45".
		 */
		public String getIssue() {
			return this.issue
				+ (this.page == null ? "" : (":" + this.page));
		}

		/**
		 * Null parts become empty strings, so setIssue("12", "3", "2005", "Jan") yields "Jan
		 * 2005,12(3)" and all-null input yields " ,()".
		 */
		public void setIssue(String vol, String no, String year, String month) {
			this.issue =
				String
					.format(
						"%s %s,%s(%s)",
						month == null ? "" : month,
						year == null ? "" : year,
						vol == null ? "" : vol,
						no == null ? "" : no);
		}

		public String getMeshTerms() {
			return meshTerms.toString();
		}

		public void addMeshTerms(String meshTerms) {
			this.meshTerms.append(meshTerms).append(";");
		}

		/**
		 * year - 4 digit year. Eg: 2005 month – integer or string month. Eg:
		 * 1,2,3.. or jan,feb,.. day – integer day. Eg: 1,2,3,
		 */
		public void setCreationDate(String year, String month, String day) {
			// A month longer than two characters is looked up as a name through StringUtil.
			// Shorter months, the year and the day must parse as integers, otherwise
			// NumberFormatException is thrown.
			int y = Integer.parseInt(year);
			int m = 0;
			if (month.length() > 2) {
				m = StringUtil.getMonthIndex(month);
			} else {
				m = Integer.parseInt(month);
			}
			int d = Integer.parseInt(day);
			// Gives a midnight UTC timestamp, e.g. year "2005", month "3", day "7" produce
			// "2005-03-07T00:00:00Z".
			this.creationDate =
				String
					.format(
						"%04d-%02d-%02dT00:00:00Z",
						new Object[] { y, m, d });
		}

		/**
		 * Each author is stored as first name, initials and last name separated by spaces, then a
		 * semicolon.
		 */
		public void addAuthor(String firstName, String lastName, String initials) {
			authors
				.append(firstName)
				.append(" ")
				.append(initials)
				.append(" ")
				.append(lastName)
				.append(";");
		}

		public String getAbstractText() {
			return abstractText;
		}

		public void setAbstractText(String text) {
			this.abstractText = text;
		}

		public String getPmid() {
			return pmid;
		}

		public void setPmid(String pmid) {
			this.pmid = pmid;
		}

		public String getJournalTitle() {
			return journalTitle;
		}

		public void setJournalTitle(String journalTitle) {
			this.journalTitle = journalTitle;
		}

		public String getCreationDate() {
			return creationDate;
		}

		/**
		 * Stores the text as given, without the normalisation of the three-argument form.
		 * NEJMIndexer passes its rearranged date text through here.
		 */
		public void setCreationDate(String creationDate) {
			this.creationDate = creationDate;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		/**
		 * Returns the live buffer, so anything a caller appends changes the citation itself.
		 */
		public StringBuffer getAuthors() {
			return this.authors;
		}

	}

	/**
	 * Opened by initWriter and left null in Solr mode. indexArticle refuses to run while it is
	 * null.
	 */
	IndexWriter writer = null;

	SolrServer server = null;

	boolean useSolr = false;

	/**
	 * Counts documents sent by either back end. It drives the Solr commit and the Lucene progress
	 * line.
	 */
	int added = 0;

	/**
	 * Word-count statistics per field name, fed only by indexDoc through getstats.
	 */
	HashMap<String, SummaryStatistics> avgLens =
		new HashMap<String, SummaryStatistics>();

	/**
	 * Shared across instances and built together with the other two classifiers on the first
	 * indexArticle call.
	 */
	private static ClassifyArticle formatClassifier;

	/**
	 * Recurses into subdirectories only when recursive is set; otherwise a directory is checked
	 * against suffix like any file. An exception from parse or add ends the walk of the current
	 * directory and is only printed, so the remaining entries there are not indexed.
	 */
	public void indexDir(String dir, boolean recursive, String suffix) {
		try {
			File file = new File(dir);

			for (File fl : file.listFiles()) {
				if (recursive && fl.isDirectory())
					this.indexDir(fl.getCanonicalPath(), recursive, suffix);
				else {
					if (fl.getName().endsWith(suffix)) {
						System.out.println("processing:" + fl.getCanonicalPath());

						// The base parse returns null, so without a subclass override every
						// matching file is reported as ignored.
						MedlineCitation cit = parse(fl.getCanonicalPath());
						if (cit != null) {
							this.add(cit);
						} else {
							System.out.println("ignored " + fl.getCanonicalPath());
						}

					}
				}

			}

		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the statistics object for a key on first use, so callers never get null.
	 */
	private SummaryStatistics getstats(String key) {
		if (!avgLens.containsKey(key)) {
			SummaryStatistics sum = SummaryStatistics.newInstance();
			avgLens.put(key, sum);
			return sum;
		}
		return avgLens.get(key);
	}

	/**
	 * Writes a pre-split document straight to the Lucene writer, bypassing useSolr and the
	 * classifiers. Before that it records the word counts of title, figure and body in avgLens.
	 */
	public void indexDoc(
		String id,
		String doc, String poses, String fig, String raw, String title) {
		Document lucene_doc = new Document();
		this.getstats("title").addValue(
			StringUtil.getWordsByPattern(title).length);
		this.getstats("figure").addValue(
			StringUtil.getWordsByPattern(fig).length);
		this.getstats("abstractText").addValue(
			StringUtil.getWordsByPattern(doc).length);

		lucene_doc.add(new Field(
			"pmid",
			id,
			Field.Store.YES,
			Field.Index.NOT_ANALYZED));
		lucene_doc.add(new Field(
			"abstractText",
			doc,
			Field.Store.YES,
			Field.Index.ANALYZED));
		lucene_doc.add(new Field(
			"title",
			title,
			Field.Store.YES,
			Field.Index.ANALYZED));

		// poses is stored for retrieval but not searchable, whereas figure below is searchable but
		// not stored.
		lucene_doc.add(new Field("poses", poses, Field.Store.YES, Field.Index.NO));
		lucene_doc.add(new Field(
			"figure",
			fig,
			Field.Store.NO,
			Field.Index.ANALYZED));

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

	/**
	 * Only the Lucene writer is closed; in Solr mode this method releases nothing.
	 */
	public void close() {
		if (!this.useSolr) {
			try {
				writer.close();
			}
			catch (CorruptIndexException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void optimize() {
		if (!this.useSolr) {
			try {
				writer.optimize();
			}
			catch (CorruptIndexException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The argument is read as a Solr URL or as an index directory according to useSolr, so
	 * setUseSolr must be called first.
	 */
	public void init(String urlOrfile) {
		if (this.useSolr) {
			initSolrServer(urlOrfile);
		} else
			try {
				initWriter(urlOrfile);
			}
			catch (IOException e) {
				e.printStackTrace();
			}

	}

	public void add(MedlineCitation art) throws Exception {
		if (this.useSolr)
			addArticleToSolr(art);
		else
			indexArticle(art);
	}

	/**
	 * The boost only reaches the Lucene path; Solr keeps its fixed per-field boosts.
	 */
	public void add(MedlineCitation art, float boost) throws Exception {
		if (this.useSolr)
			addArticleToSolr(art);
		else
			indexArticle(art, boost);
	}

	/**
	 * A malformed URL is only printed and leaves server null, and addArticleToSolr then throws.
	 */
	void initSolrServer(String url) {
		try {
			server = new CommonsHttpSolrServer(url);
			((CommonsHttpSolrServer) server).setConnectionTimeout(100);
			((CommonsHttpSolrServer) server).setDefaultMaxConnectionsPerHost(100);
			((CommonsHttpSolrServer) server).setMaxTotalConnections(100);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the article to the Solr index server, committing every 40 documents.
	 */
	void addArticleToSolr(MedlineCitation art) throws Exception {
		if (server == null)
			throw new Exception("call initsolrserver first");
		// journalTitle is weighted 3 and title 2, against 1 for every other field.
		SolrInputDocument doc1 = new SolrInputDocument();
		doc1.addField("id", art.pmid, 1.0f);
		doc1.addField("title", art.title, 2.0f);
		doc1.addField("journalTitle", art.journalTitle, 3.0f);
		doc1.addField("issue", art.getIssue(), 1.0f);
		doc1.addField("date", art.creationDate, 1.0f);
		doc1.addField("lan", art.language, 1.0f);

		doc1.addField("abstract", art.abstractText, 1.0f);

		doc1.addField("authors", art.authors, 1.0f);
		doc1.addField("mesh", art.meshTerms, 1.0f);

		server.add(doc1);
		// added is shared with the Lucene path, so in Solr mode the commit falls whenever the
		// shared count reaches a multiple of 40.
		added++;
		if (added % 40 == 0) {
			server.commit();
			System.out.println(added + " documents indexed!");
		}
	}

	/**
	 * Chooses the back end by whether server is set, not by useSolr.
	 */
	public void flush() {
		try {
			if (server != null)
				server.commit();
			else
				this.writer.commit();
		}
		catch (SolrServerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lucene's rollback discards uncommitted changes and closes the writer, so initWriter reopens
	 * it at the location remembered in indexDir.
	 */
	public void rollback() {
		try {
			if (server != null)
				server.rollback();
			else {
				this.writer.rollback();
				initWriter(this.indexDir);
			}
		}
		catch (SolrServerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Location last passed to initWriter, kept so rollback can reopen the writer there.
	 */
	String indexDir = null;

	/**
	 * Opens the Lucene writer, releasing a stale lock on an existing index.
	 */
	void initWriter(String indexLoc) throws IOException {
		this.indexDir = indexLoc;
		File f = new File(indexLoc);
		if (f.exists() && IndexWriter.isLocked(indexLoc)) {
			System.out.println("Forced Releasing lock of Lucene!");
			Directory dir = FSDirectory.getDirectory(indexLoc);
			IndexWriter.unlock(dir);
		}
		// The create flag is true only when the location does not exist yet, so an existing index
		// is appended to rather than replaced.
		writer =
			new IndexWriter(
				indexLoc,
				new StandardAnalyzer(),
				!f.exists(),
				IndexWriter.MaxFieldLength.UNLIMITED);

		// A merge factor of 100 merges segments less often during bulk adds; optimize later
		// combines them.
		writer.setMergeFactor(100);
	}

	/**
	 * Classifies the article and adds it to the Lucene index; articles
	 * without an abstract are skipped.
	 */
	public void indexArticle(MedlineCitation art) throws Exception {
		
		System.out.println("pmid:" + art.pmid);
		if (art.abstractText == null || art.abstractText.trim().length() == 0) {
			System.out.println("ignored empty doc");
			return;
		}
		// The three classifiers are built together on the first article indexed by any instance.
		// Each one loads a data file and a model named by message keys.
		if (binaryClassifier == null) {
			binaryClassifier = new ClassifyArticle();
			binaryClassifier.initModel(
				Messages.getString("hedgeArff"),
				Messages.getString("hedgeModel"));

			purposeClassifier = new ClassifyArticle();
			purposeClassifier.initModel(
				Messages.getString("purposeArff"),
				Messages.getString("purposeModel"));
			
			this.formatClassifier = new ClassifyArticle();
			this.formatClassifier.initModel(
				Messages.getString("formatArff"),
				Messages.getString("formatModel"));
			
		}
		// Purpose and format are predicted, and type set, only when this first answer is "true".
		// Both branches pass a boost of 0, so the document boost stays at its default.
		String cls = binaryClassifier.classifyOneArticle(art.abstractText, "true");
		if (cls.equals("true")) {
			cls = purposeClassifier.classifyOneArticle(art.abstractText, "d");

			art.purpose = cls;
			cls = formatClassifier.classifyOneArticle(art.abstractText, "r");
			art.format = cls;
			art.type = "clinical";
			indexArticle(art, 0.0f);
		} else {
			indexArticle(art, 0.0f);
		}
		
	}

	/**
	 * Static and shared by every instance; null until the first indexArticle call.
	 */
	static ClassifyArticle binaryClassifier = null;

	static ClassifyArticle purposeClassifier = null;

	/**
	 * Adds the article to the Lucene index; a boost of 0 leaves the document
	 * boost unchanged.
	 */
	public void indexArticle(MedlineCitation art, float boost)
			throws Exception {
		// Needs initWriter to have run. id, language and the classifier labels are indexed as
		// exact terms, and optional fields are added only when set, so documents differ in which
		// fields they carry.
		if (writer == null)
			throw new Exception("call setIndexWriter first");
		Document lucene_doc = new Document();
		if (boost != 0.0f)
			lucene_doc.setBoost(boost);
		StringBuffer content = new StringBuffer();
		lucene_doc.add(new Field(
			"id",
			art.getPmid(),
			Field.Store.YES,
			Field.Index.NOT_ANALYZED));

		lucene_doc.add(new Field(
			"lan",
			art.getLanguage(),
			Field.Store.YES,
			Field.Index.NOT_ANALYZED));
		if (art.purpose != null) {
			lucene_doc.add(new Field(
				"purpose",
				art.purpose,
				Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		}
		
		if (art.format != null) {
			lucene_doc.add(new Field(
				"format",
				art.format,
				Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		}
		
		if (art.type != null) {
			lucene_doc.add(new Field(
				"type",
				art.type,
				Field.Store.YES,
				Field.Index.NOT_ANALYZED));
		}
		
		
		if (art.issue != null) {
			lucene_doc.add(new Field(
				"issue",
				art.getIssue(),
				Field.Store.NO,
				Field.Index.ANALYZED));
		}
		// content gathers language, issue, date, authors, title, abstract, MeSH terms and journal
		// title, so one query on content covers them all.
		content.append(art.getLanguage()).append(" ");
		content.append(art.getIssue()).append(" ");
		if (art.creationDate != null) {
			lucene_doc.add(new Field(
				"date",
				art.creationDate,
				Field.Store.YES,
				Field.Index.ANALYZED));
			// year holds the first four digits of the date as an exact term, e.g.
			// "2005-03-07T00:00:00Z" gives "2005".
			lucene_doc.add(new Field(
				"year",
				getYear(art.creationDate),
				Field.Store.YES,
				Field.Index.NOT_ANALYZED));
			content.append(art.creationDate).append(" ");
		}
		if (art.authors.length() > 0) {
			content.append(art.authors.toString()).append(" ");
			lucene_doc.add(new Field(
				"authors",
				art.authors.toString(),
				Field.Store.YES,
				Field.Index.ANALYZED));
		}
		if (art.title != null) {
			Field titleFd =
				new Field(
					"title",
					art.title,
					Field.Store.YES,
					Field.Index.ANALYZED);
			// Title matches weigh twice as much as unboosted fields, and MeSH matches four times
			// as much.
			titleFd.setBoost(2);
			lucene_doc.add(titleFd);
			content.append(art.title).append(" ");
		}
		// Indexed without norms, so a long abstract is not scored down for its length.
		if (art.abstractText != null) {
			lucene_doc.add(new Field(
				"abstract",
				art.abstractText,
				Field.Store.YES,
				Field.Index.ANALYZED_NO_NORMS));
			content.append(art.abstractText).append(" ");
		}
		if (art.meshTerms.length() > 0) {
			Field meshFd =
				new Field(
					"mesh",
					art.getMeshTerms(),
					Field.Store.YES,
					Field.Index.ANALYZED);
			meshFd.setBoost(4);
			lucene_doc.add(meshFd);
			content.append(art.getMeshTerms()).append(" ");
		}
		if (art.journalTitle != null) {
			lucene_doc.add(new Field(
				"journalTitle",
				art.journalTitle,
				Field.Store.YES,
				Field.Index.ANALYZED));
			content.append(art.journalTitle).append(" ");
		}
		if (art.poses != null) {
			lucene_doc.add(new Field(
				"poses",
				art.poses,
				Field.Store.YES,
				Field.Index.NO));
		}
		if (art.figure != null) {
			lucene_doc.add(new Field(
				"figure",
				art.figure,
				Field.Store.NO,
				Field.Index.ANALYZED));
		}
		// A non-empty raw content is only stored for display. The combined text is stored and made
		// searchable only when there is no raw content.
		if (art.content != null && art.content.length() > 0) {
			lucene_doc.add(new Field(
				"content",
				art.content,
				Field.Store.YES,
				Field.Index.NO));
		} else {
			lucene_doc.add(new Field(
				"content",
				content.toString(),
				Field.Store.YES,
				Field.Index.ANALYZED));
		}
		writer.addDocument(lucene_doc);
		added++;
		if (added % 100 == 0) {
			System.out.println(added + " documents indexed!");
		}
	}

	// the first four-digit number in the date is taken as the year
	Pattern yearPattern = Pattern.compile("\\d{4}");
	private String getYear(String creationDate) {
		Matcher yearmat = yearPattern.matcher(creationDate);
		if (yearmat.find())
			return yearmat.group();
		// A date without four consecutive digits falls back to "0000".
		return "0000";
	}

	public boolean isUseSolr() {
		return useSolr;
	}

	public void setUseSolr(boolean useSolr) {
		this.useSolr = useSolr;
	}

	/**
	 * Appends all documents from the given indexes into the open writer; any unreadable index
	 * aborts the whole merge. The opened readers are closed afterwards.
	 */
	public void mergeIndex(String[] idxs) {
		ArrayList<IndexReader> rds = new ArrayList<IndexReader>();
		try {
			for (String idx : idxs)
				rds.add(IndexReader.open(idx));
			IndexReader[] readers = new IndexReader[rds.size()];
			// addIndexes copies the documents of every opened reader into the writer's index.
			writer.addIndexes(rds.toArray(readers));
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			for (IndexReader rd : rds)
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * "opt" with an index location optimizes and closes that index. "merge" with a target and two
	 * source indexes merges both into the target, then optimizes, printing the elapsed
	 * milliseconds of each step. Both work in Lucene mode, since useSolr defaults to false.
	 */
	public static void main(String[] args) {
		Indexer idx = new Indexer();
		if (args.length > 1 && args[0].equals("opt")) {
			idx.init(args[1]);
			idx.optimize();
			idx.close();
		}
		if (args.length == 4 && args[0].equals("merge")) {
			idx.init(args[1]);
			long start = System.currentTimeMillis();
			idx.mergeIndex(new String[] { args[2], args[3] });
			System.out.println("merge completed in ms:"
					+ (System.currentTimeMillis() - start));
			start = System.currentTimeMillis();
			idx.optimize();

			System.out.println("optimize completed in ms:"
					+ (System.currentTimeMillis() - start));
			idx.close();
		}

	}

	/**
	 * Parses the given file into a citation; subclasses override this.
	 */
	MedlineCitation parse(String filename) {
		return null;
	}

	/**
	 * Splits the HTML held in content into body text, figure text and the poses string,
	 * overwriting abstractText, figure and poses. On an IOException, whatever WebFile had already
	 * written into the buffers is kept.
	 */
	public static void parseHTMLContent(MedlineCitation citation) {
		StringBuffer txt = new StringBuffer();
		StringBuffer posestr = new StringBuffer();
		StringBuffer fig = new StringBuffer();
		try {
			WebFile.parseHtmlWithSection(citation.content, txt, fig, posestr);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		citation.abstractText = txt.toString();
		citation.poses = posestr.toString();
		citation.figure = fig.toString();
	}
}
