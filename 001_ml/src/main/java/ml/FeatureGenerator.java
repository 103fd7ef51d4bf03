/*
 * Turns a text into feature strings for a classifier: each enabled feature has a named buffer in
 * contents, and every processString call appends one tab-terminated entry per enabled feature, so
 * repeated calls build tab-separated columns. toString joins the buffers and save serializes the
 * map. The costly annotators (Stanford parser, MMTx, protein name finder) sit in static fields and
 * are built lazily, once for all instances, by the constructor or by the setter that enables their
 * feature.
 */
package ml;

import edu.uwm.nlp.biocreative.util.ProteinNameFinder;

import input.Messages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import parser.MMTXWrapper;
import parser.StanfordParserWrapper;

import util.FileUtil;
import util.ObjectUtil;
import util.StringUtil;

/**
 * generate the features
 */
public class FeatureGenerator {

	private boolean pos = false;

	/**
	 * Buffers are created in the fixed order in which processString checks the flags: cnt, pos,
	 * semtype, wordCnt, senCount, entity.
	 */
	private HashMap<String, StringBuffer> contents = new LinkedHashMap<String, StringBuffer>();

	public HashMap<String, StringBuffer> getContents() {
		return contents;
	}

	private boolean semtype = false;
	private boolean entity = false;
	private boolean useCnt = false;
	private boolean useWordCount = false;
	private boolean useSenCount = false;
	private boolean filterByCUI;

	public boolean isPos() {
		return pos;
	}

	/**
	 * Enabling loads the parser dictionary only on first use; disabling keeps the static parser,
	 * so a later instance reuses it.
	 */
	public void setPos(boolean pos) {
		this.pos = pos;
		if (parserwrapper == null && pos) {
			parserwrapper = new StanfordParserWrapper();
			parserwrapper.init(Messages.getString("AnnotationReader.parserDict"));
		}
	}

	public boolean isSemtype() {
		return semtype;
	}

	public void setSemtype(boolean semtype) {
		this.semtype = semtype;
		if (wrapper == null && semtype) {
			wrapper = new MMTXWrapper();
		}
	}

	public boolean isEntity() {
		return entity;
	}

	public void setEntity(boolean entity) {
		this.entity = entity;
		if (finder == null && entity) {
			finder = new ProteinNameFinder(Messages.getString("nerModel"),
					false);
		}
	}

	public boolean isUseCnt() {
		return useCnt;
	}

	public void setUseCnt(boolean useCnt) {
		this.useCnt = useCnt;
	}

	/**
	 * Shared by all instances; whichever instance enables a feature first pays its load cost.
	 */
	static StanfordParserWrapper parserwrapper = null;
	static MMTXWrapper wrapper = null;
	static ProteinNameFinder finder = null;

	FeatureGenerator() {
	}

	FeatureGenerator(boolean useContent, boolean useWdCnt, boolean usePos,
			boolean useSemType, boolean useEntity, boolean filterCUI) {
		useCnt = useContent;
		useWordCount = useWdCnt;
		pos = usePos;
		filterByCUI = filterCUI;
		semtype = useSemType;
		entity = useEntity;
		if (parserwrapper == null && pos) {
			parserwrapper = new StanfordParserWrapper();
			parserwrapper.init(Messages.getString("AnnotationReader.parserDict"));
		}
		if (wrapper == null && semtype) {
			wrapper = new MMTXWrapper();
		}
		if (finder == null && entity) {
			finder = new ProteinNameFinder(Messages.getString("nerModel"),
					false);
		}
	}

	@Override
	public String toString() {
		// The features follow in the order they were first added, so the content comes first.
		StringBuffer strb = new StringBuffer();
		for (String key : contents.keySet()) {
			strb.append(contents.get(key));
		}
		return strb.toString();
	}

	public void save(String filename) {
		ObjectUtil.outputObj2File(contents, filename);
	}

	public void processString(String cnt) {
		if (this.useCnt) {
			if (!contents.containsKey("cnt"))
				contents.put("cnt", new StringBuffer());
			contents.get("cnt").append(cnt).append('\t');
		}
		if (this.pos) {
			if (!contents.containsKey("pos"))
				contents.put("pos", new StringBuffer());
			// When tagging fails nothing is appended, so the pos column then holds one entry fewer
			// than the other columns.
			String tags = parserwrapper.getTagSequence(cnt);
			if (tags != null)
				contents.get("pos").append(tags).append('\t');
			else
				System.out.println("can't parse pos:" + cnt);
		}
		if (this.semtype) {
			if (!contents.containsKey("semtype"))
				contents.put("semtype", new StringBuffer());

			// With filterByCUI the semantic words are limited to concepts in the CUI list that
			// getCuis loads.
			String semWords = filterByCUI ? wrapper.getSemWordsbyCUI(cnt,
					getCuis()) : wrapper.getSemWords(cnt);

			contents.get("semtype").append(semWords).append('\t');
		}
		// Example: 7 words give 7 / 3 = 2, so "WCnt2"; fewer than 3 words give "WCnt0".
		if (useWordCount) {
			if (!contents.containsKey("wordCnt"))
				contents.put("wordCnt", new StringBuffer());

			// word count bucketed by threes
			contents
					.get("wordCnt")
					.append("WCnt" + (StringUtil.getWords(cnt).length / 3))
					.append('\t');
		}
		if (useSenCount) {
			if (!contents.containsKey("senCount"))
				contents.put("senCount", new StringBuffer());
			contents.get("senCount").append(
					"SCnt" + (StringUtil.getSentences(cnt).length)).append(
					'\t');
		}
		if (this.entity) {
			if (!contents.containsKey("entity"))
				contents.put("entity", new StringBuffer());
			// Arrays.toString yields "[a, b]" and the substring drops the brackets, so a text with
			// no names adds an empty entry.
			String entities = Arrays.toString(finder.getNames(cnt));
			contents.get("entity").append(
					entities.substring(1, entities.length() - 1)).append('\t');
		}
	}

	Set<String> cachedcuis = null;

	/**
	 * The CUI list is read once per instance and cached; each line is taken as one CUI, and
	 * duplicates collapse in the set.
	 */
	private Set<String> getCuis() {
		if (cachedcuis == null) {
			String lines[] = FileUtil
					.readLines("y:/UMLSSubset/SNOMEDCTENGCONSO.CUI");
			cachedcuis = new HashSet<String>(Arrays.asList(lines));
		}
		return cachedcuis;
	}

	public static void main(String[] args) {
		// Demo with word count, POS, semantic types and entities on, raw content and CUI filtering
		// off; prints the joined features for the first argument or a sample question.
		FeatureGenerator gen = new FeatureGenerator(false, true, true, true,
				true, false);
		if (args.length > 0)
			gen.processString(args[0]);
		else {
			gen.processString("What number indicates abnormally high serotonin?");
		}
		System.out.println(gen.toString());
	}

}
