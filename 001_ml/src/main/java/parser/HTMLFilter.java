/*
 * Splits an HTML page into sections of sentence-like text chunks, each with its character offsets
 * in the page source. A single SentenceVisitor walks the parsed nodes. It fills the visible body
 * text into chunks and records the tags seen before each chunk, the spans of block tags in
 * `boundaries`, and image positions in `figures`. Afterwards getTagedSentences groups the chunks
 * into TagedSentence sections: short headings or short block openers start sections, while table,
 * list and link runs are handled by dedicated helpers. The visitor and its lists are never reset
 * and the grouped result is cached, so one HTMLFilter instance serves one document, parsed before
 * any getter is called.
 */
package parser;

import entities.SentenceWithPos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.beans.StringBean;
import org.htmlparser.tags.BodyTag;
import org.htmlparser.tags.Bullet;
import org.htmlparser.tags.BulletList;
import org.htmlparser.tags.DefinitionList;
import org.htmlparser.tags.DefinitionListBullet;
import org.htmlparser.tags.Div;
import org.htmlparser.tags.HeadingTag;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.tags.Span;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableHeader;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.Translate;
import org.htmlparser.visitors.NodeVisitor;

import util.StringUtil;
import util.WebFile;

public class HTMLFilter {
	/**
	 * Merge joins cached cells into one tab-separated sentence; original keeps each cell as its
	 * own sentence and is chosen once any cell exceeds maxTableTextLen words.
	 */
	enum Action {
		original,

		merge,

		delete
	}

	enum Status {
		tableRowstarted, tableHeaderStarted, listStarted, sectionStarted, navigationStarted, innerSection
	}

	enum TagTypes {
		TABLE, PASSAGE, TABLEROW, HEADING, ANCHOR, None, TABLEHEAD, TABLECOLUMN, LIST, LISTITEM
	};

	/**
	 * Keyed by the number of chunks already emitted when the image was visited, so getImages can
	 * find images near a caption's chunk index.
	 */
	TreeMap<Integer, Tag> figures = new TreeMap<Integer, Tag>();

	/**
	 * A tag's character span in the page source, inclusive at both ends.
	 */
	public class Boundary {
		public TagTypes tag;

		public int start, end;

		public String toString() {
			return new StringBuilder().append("[").append(start).append(",").append(end).append("]").toString();
		}

		public boolean include(int pos) {
			if (pos >= start && pos <= end)
				return true;
			return false;
		}

		/**
		 * True only if every offset lies inside the span; an empty array gives true.
		 */
		public boolean include(Integer[] poses) {
			for (int pos : poses) {
				if (!include(pos))
					return false;
			}
			return true;
		}

		Boundary(TagTypes type, int start, int end) {
			this.start = start;
			tag = type;
			this.end = end;
		}

		public boolean include(Boundary pos) {
			if (include(pos.start) && include(pos.end))
				return true;
			return false;
		}

	}

	/**
	 * One text chunk: poses holds its start and end offsets, and tags holds the tags visited since
	 * the previous chunk was emitted.
	 */
	public class SentenceStruct {
		public String sentence;

		public Integer[] poses = new Integer[2];

		public ArrayList<Tag> tags = new ArrayList<Tag>();

	}

	/**
	 * One section: tag is its heading text, sentences its body, and figures the HTML of images
	 * found near a "Table "/"Figure " caption.
	 */
	public class TagedSentence {
		public String tag;

		public ArrayList<SentenceWithPos> sentences = new ArrayList<SentenceWithPos>();

		public ArrayList<SentenceWithPos> figures = new ArrayList<SentenceWithPos>();

		public TagedSentence(String tag) {
			this.tag = tag;
		}

		/**
		 * The new entry shares the same poses array object as the chunk rather than a copy.
		 */
		public void addSentence(SentenceStruct st) {
			SentenceWithPos sen = new SentenceWithPos();
			sen.sentence = st.sentence;
			sen.poses = st.poses;
			sentences.add(sen);
		}

		public void addFigure(SentenceStruct st) {
			SentenceWithPos sen = new SentenceWithPos();
			sen.sentence = st.sentence;
			sen.poses = st.poses;
			figures.add(sen);
		}

		public void addAll(Collection<SentenceStruct> sts) {
			for (SentenceStruct s : sts) {
				addSentence(s);
			}
		}
	}

	/**
	 * Finished sections in document order; once non-empty it also marks grouping as done, so later
	 * calls return it unchanged.
	 */
	ArrayList<TagedSentence> tagedSentences = new ArrayList<TagedSentence>();

	/**
	 * A TreeMap keyed by start offset, so getBoundary scans spans in document order. A tag
	 * starting at the same offset as an earlier one replaces its entry.
	 */
	Map<Integer, Boundary> boundaries = new TreeMap<Integer, Boundary>();

	Boundary curBoundary = null;

	public class SentenceVisitor extends NodeVisitor {

		private String title = "";

		private String author;

		private String date;

		private boolean isParagraph = false;

		TagTypes prevTag = TagTypes.None;

		/**
		 * Raw chunks in document order; indices into this list are what figures keys and getTags
		 * use.
		 */
		ArrayList<SentenceStruct> sens = new ArrayList<SentenceStruct>();

		/**
		 * Handed to the next chunk by genOneSentence and then replaced by a fresh list.
		 */
		ArrayList<Tag> prev = new ArrayList<Tag>();

		int senIdx = 0;

		int targpos = 0;

		final int minSenLen = 1;

		StringBuffer senBuf = new StringBuffer();

		/**
		 * Text outside the body, or inside script, style or option, is dropped. A single space
		 * joins pieces, so "Hello" then "world" gives "Hello world".
		 */
		public void visitStringNode(Text string) {
			if (ignoreTag)
				return;
			String cnt = string.getText().trim();
			cnt = Translate.decode(cnt);
			cnt = cnt.replace('\u00A0', ' ');
			cnt = collapse(cnt);
			if (cnt.length() < 1)
				return;
			if (senBuf.length() > 0 && senBuf.charAt(senBuf.length() - 1) != ' ') {
				senBuf.append(" ");
			}
			senBuf.append(cnt);
		}

		/**
		 * mCollapseState persists across calls: 0 means nothing written yet, 1 means whitespace is
		 * pending after text, and 2 means the last character was text. Leading whitespace is
		 * dropped and each inner run becomes one space, so "a \t b" gives "a b".
		 */
		private String collapse(String string) {
			StringBuffer buffer;
			int chars = string.length();

			buffer = new StringBuffer();
			if (0 != chars) {
				for (int i = 0; i < chars; i++) {
					char character;

					character = string.charAt(i);
					switch (character) {
					case ' ':
					case '\t':
					case '\n':
					case '\f':
					case '\r':
					// The zero-width space is treated as whitespace.
					case 0x200b:
						if (0 != mCollapseState) {
							mCollapseState = 1;
						}
						break;
					default:
						if (1 == mCollapseState) {
							buffer.append(' ');
						}
						mCollapseState = 2;
						buffer.append(character);
						break;
					}
				}
			}
			return (buffer.toString());
		}

		private void parseSentences(int pos, String cnt) {
			StringUtil.senSep.matcher(cnt);
		}

		/**
		 * Starts true so that text in the head is not collected; the body tag switches it off.
		 */
		private boolean ignoreTag = true;

		int mCollapseState = 0;

		int start = 0;

		/**
		 * Remembers that the body has been reached, so the end of a script or style tag turns
		 * collection back on.
		 */
		boolean beginProcessing = false;

		static final int maxAnchorTextLen = 10;

		/**
		 * A chunk with fewer than this many words can become a section title.
		 */
		static final int maxSectionTextLen = 6;

		/**
		 * A table cell or list item longer than this many words switches its run from merge to
		 * original.
		 */
		static final int maxTableTextLen = 30;

		/**
		 * Visit a tag.
		 * 
		 * @param tag
		 *            The tag to visit.
		 */
		public void visitTag(Tag tag) {
			// Strips the leading "TITLE:" label from the tag's string form.
			if (tag instanceof TitleTag)
				title = tag.toString().substring("TITLE:".length());
			if (tag instanceof BodyTag) {
				ignoreTag = false;
				beginProcessing = true;
			}
			if (ignoreTag)
				return;
			if (tag instanceof ImageTag) {
				// An image inside a link is stored as the link, so its HTML includes the anchor.
				if (tag.getParent() instanceof LinkTag)
					figures.put(sens.size(), (LinkTag) tag.getParent());
				else
					figures.put(sens.size(), tag);
			}
			String name = tag.getTagName();
			// Text stays muted until visitEndTag sees the matching end tag.
			if (name.equalsIgnoreCase("SCRIPT") || name.equalsIgnoreCase("STYLE") || name.equalsIgnoreCase("option"))
				ignoreTag = true;
			TagTypes type = getTagType(tag);
			switch (type) {
			case TABLE:
			case PASSAGE:
			case TABLECOLUMN:
			case LIST:
			case LISTITEM:
				// Records the span from the tag's start to the end of its end tag, for later
				// containment tests.
				boundaries.put(tag.getStartPosition(), new Boundary(type, tag.getStartPosition(), tag.getEndTag().getEndPosition()));
				break;
			}

			// Pending text closes as a chunk ending where this tag starts, and the next chunk's
			// start moves to this tag.
			if (tag.breaksFlow() || tag instanceof HeadingTag) {
				if (senBuf.length() > 0) {
					genOneSentence(tag.getStartPosition());
					start = tag.getStartPosition();
				} else
					start = tag.getStartPosition();
			}
			// Added after the flush so the tag belongs to the chunk that follows it, not the one
			// just closed.
			prev.add(tag);

		}

		/**
		 * Emits the buffer even when empty; a heading end tag with nothing buffered therefore
		 * yields an empty chunk.
		 */
		private void genOneSentence(int endpos) {
			SentenceStruct sen = new SentenceStruct();
			sen.sentence = senBuf.toString();
			senBuf.delete(0, senBuf.length());
			sen.poses = new Integer[] { start, endpos };
			sen.tags = prev;
			prev = new ArrayList<Tag>();
			sens.add(sen);
		}

		/**
		 * The order of checks decides ties: links come first, and bold, strong and italic count as
		 * headings.
		 */
		private TagTypes getTagType(Tag tag) {
			TagTypes type = TagTypes.None;
			if (tag instanceof LinkTag) {
				type = TagTypes.ANCHOR;
			} else if (tag instanceof ParagraphTag || tag instanceof Span || tag instanceof Div || tag instanceof BodyTag) {
				type = TagTypes.PASSAGE;
			} else if (tag instanceof TableRow) {
				type = TagTypes.TABLEROW;
			} else if (tag instanceof TableHeader) {
				type = TagTypes.TABLEHEAD;
			} else if (tag instanceof TableColumn) {
				type = TagTypes.TABLECOLUMN;
			} else if (tag instanceof TableTag) {
				type = TagTypes.TABLE;
			} else if (tag instanceof HeadingTag || tag.getTagName().compareToIgnoreCase("b") == 0
					|| tag.getTagName().compareToIgnoreCase("strong") == 0 || tag.getTagName().compareToIgnoreCase("i") == 0) {
				type = TagTypes.HEADING;
			} else if (tag instanceof BulletList || tag instanceof DefinitionList) {
				type = TagTypes.LIST;
			} else if (tag instanceof Bullet || tag instanceof DefinitionListBullet) {
				type = TagTypes.LISTITEM;
			}
			return type;
		}

		public boolean isError() {
			return error;
		}

		public void setError(boolean error) {
			this.error = error;
		}

		/**
		 * Flattens every section's sentences in order, grouping first if needed; figures are not
		 * included.
		 */
		public String[] getSentences() {
			if (tagedSentences.size() == 0)
				getTagedSentences();

			ArrayList<String> sentences = new ArrayList<String>();
			for (TagedSentence tagS : tagedSentences) {
				for (SentenceWithPos s : tagS.sentences) {
					sentences.add(s.sentence);
				}
			}
			return sentences.toArray(new String[sentences.size()]);

		}

		public ArrayList<SentenceStruct> getSentencesWithPos() {
			return sens;
		}

		/**
		 * Each chunk is dispatched on its first classified tag. The table, anchor and list helpers
		 * consume several chunks and move i forward. Sections open through newSectionTitle, and
		 * the last open section is appended when the loop ends.
		 */
		public ArrayList<TagedSentence> getTagedSentences() {
			if (tagedSentences.size() > 0)
				return tagedSentences;
			SentenceStruct s;
			StatusIdicator status = new StatusIdicator();
			curTs = new TagedSentence("");
			for (int i = 0; i < sens.size(); i++) {
				s = sens.get(i);
				TagTypes type = getFirstTag(s);
				String[] wds = StringUtil.getWordsByPattern(s.sentence);
				int wdcount = wds.length;
				switch (type) {
				case TABLE:
					// The process* helpers consume a run of sentences and return the index of the
					// last one consumed (processList the one past it, hence the - 1 below); the
					// loop's i++ then moves to the next unprocessed sentence.
					i = processTable(i, type);
					status.setStatus(Status.sectionStarted);
					break;
				case HEADING:
					// A heading of 1 to 5 words becomes a section title; longer bold or italic
					// text is kept as body.
					if (wdcount < maxSectionTextLen && wdcount > 0) {
						newSectionTitle(s.sentence);
						status.setStatus(Status.innerSection);
					} else {
						curTs.addSentence(s);
					}
					break;
				case ANCHOR:
					i = processAnchor(i, type);
					status.setStatus(Status.sectionStarted);
					break;
				case LIST:
					i = processList(i, type) - 1;
					status.setStatus(Status.sectionStarted);
					break;
				case PASSAGE:
				default:
					// A caption chunk collects nearby images as figures, then falls through to be
					// added as a sentence itself.
					if (wdcount > 1 && (s.sentence.trim().startsWith("Table ") || s.sentence.trim().startsWith("Figure "))) {
						SentenceStruct[] imgs = getImages(i);
						for (SentenceStruct img : imgs)
							curTs.addFigure(img);
					} else if (wdcount < maxSectionTextLen) {
						// Chunks that are empty or shorter than 3 characters are dropped.
						if (wdcount == 0 || s.sentence.length() < 3)
							break;
						Boundary b = getBoundary(s);
						// A short chunk outside every recorded block is dropped.
						if (b == null)
							break;
						// A short chunk becomes a title only when its block also contains the next
						// chunk. For example, a div starting with "Methods" and followed by
						// paragraphs in the same div starts a section named "Methods".
						if (i < sens.size() - 1 && b.include(sens.get(i + 1).poses)) {
							newSectionTitle(s.sentence);
							status.setStatus(Status.innerSection);
							break;
						}
					}
					if (curTs == null) {
						curTs = new TagedSentence(title);
					}
					curTs.addSentence(s);
					break;
				}
			}
			if (curTs != null)
				tagedSentences.add(curTs);
			return tagedSentences;
		}

		/**
		 * Scans figure keys in ascending order and takes those within 4 chunk indices of i. For
		 * i=10, keys 6 to 14 qualify, and the loop stops after key 14 because 14-10>3.
		 */
		private SentenceStruct[] getImages(int i) {
			ArrayList<SentenceStruct> struts = new ArrayList<SentenceStruct>();
			for (int j : figures.keySet()) {
				if (Math.abs(i - j) < 5) {
					Tag tag = figures.get(j);
					SentenceStruct s = new SentenceStruct();
					s.poses[0] = tag.getStartPosition();
					// Tags without an end tag use their own end offset.
					if (tag.getEndTag() == null)
						s.poses[1] = tag.getEndPosition();
					else
						s.poses[1] = tag.getEndTag().getEndPosition();
					s.sentence = tag.toHtml();
					struts.add(s);
				}
				if (j - i > 3)
					break;
			}
			return struts.toArray(new SentenceStruct[struts.size()]);
		}

		/**
		 * Keeps the latest-starting span that contains the chunk. After a match, scanning stops at
		 * the first span that neither contains the chunk nor lies inside the match. Returns null
		 * when no span contains it.
		 */
		private Boundary getBoundary(SentenceStruct s) {
			Boundary res = null;
			for (int key : boundaries.keySet()) {
				Boundary b = boundaries.get(key);
				if (b.include(s.poses)) {
					res = b;
					continue;
				}
				if (res != null && !res.include(b))
					return res;
			}
			return res;
		}

		/**
		 * Collects consecutive list and list-item chunks into cache, staying inside the enclosing
		 * list's span popped from parentb. Returns the index of the first chunk not consumed,
		 * which is why the caller subtracts 1.
		 */
		private int processList(int index, TagTypes type) {
			cache.clear();
			Boundary parent = null;
			if (parentb.size() > 0)
				parent = parentb.pop();
			SentenceStruct prevsen, sen = sens.get(index);
			Action action = Action.merge;
			int wdcount;
			Boundary b2;
			do {
				prevsen = sen;
				wdcount = StringUtil.getWordsByPattern(sen.sentence).length;
				// A single long item switches the whole list to keep items as separate sentences.
				if (wdcount > maxTableTextLen)
					action = Action.original;
				if (parent != null && !parent.include(sen.poses))
					break;
				cache.add(sen);
				index++;
				if (index >= sens.size())
					break;
				sen = sens.get(index);
				type = getFirstTag(sen);
				b2 = getBoundary(prevsen);
				if (b2 == null)
					break;
				// A nested list inside the previous item's block saves the current section and
				// cache, opens a section titled by that item's text, and recurses with the item's
				// block as parent. Beyond 20 levels it only sets error.
				if (type == TagTypes.LIST && b2.include(sen.poses)) {
					if (parentb.size() > 20) {
						System.out.println("error:stack of processlist larger than 20");
						error = true;
					} else {
						lists.push(curTs);
						listscache.push(cache);
						curTs = new TagedSentence(prevsen.sentence);
						cache = new ArrayList<SentenceStruct>();
						parentb.push(b2);
						index = processList(index, type);
						tagedSentences.add(curTs);
						curTs = lists.pop();
						cache = listscache.pop();
						if (index >= sens.size())
							break;
						sen = sens.get(index);
					}
				}

			} while (type == TagTypes.LISTITEM || type == TagTypes.LIST);
			// Merge turns the whole list into one tab-separated sentence.
			if (action == Action.merge)
				addCombinedSentences(curTs);
			else
				curTs.addAll(cache);
			return index;
		}

		/**
		 * Phase one takes chunks led by a table or column tag. They go to headercache if the first
		 * chunk carries a table header tag, otherwise to cache, and are flushed. Phase two takes
		 * row and column chunks: a row chunk flushes any pending cells, otherwise it is cached.
		 * Returns the last consumed index.
		 */
		private int processTable(int index, TagTypes type) {
			headercache.clear();
			cache.clear();
			SentenceStruct sen = sens.get(index);
			Action action = Action.merge;
			int wdcount;
			ArrayList<SentenceStruct> rowcache = findTag(sen.tags, TagTypes.TABLEHEAD) ? headercache : cache;
			while (type == TagTypes.TABLE || type == TagTypes.TABLECOLUMN) {
				wdcount = StringUtil.getWordsByPattern(sen.sentence).length;
				rowcache.add(sen);
				if (wdcount > maxTableTextLen)
					action = Action.original;
				index++;
				if (index >= sens.size())
					break;
				sen = sens.get(index);
				type = getFirstTag(sen);
			}
			// Header cells stay cached for prefixing body rows, and action resets to merge so a
			// long header does not force body rows apart.
			if (rowcache == cache)
				addTableCells(action);
			else
				action = Action.merge;
			while (index < sens.size() && (type == TagTypes.TABLEROW || type == TagTypes.TABLECOLUMN)) {
				wdcount = StringUtil.getWordsByPattern(sen.sentence).length;
				if (wdcount > maxTableTextLen)
					action = Action.original;
				switch (type) {
				case TABLEROW:
					if (cache.size() > 0) {
						addTableCells(action);
					} else
						cache.add(sen);
					break;
				case TABLECOLUMN:
					cache.add(sen);
					break;
				}
				index++;
				if (index >= sens.size())
					break;
				sen = sens.get(index);
				type = getFirstTag(sen);

			}
			addTableCells(action);
			return index - 1;
		}

		private boolean findTag(ArrayList<Tag> tags, TagTypes tableHead) {
			for (Tag tag : tags) {
				if (getTagType(tag) == tableHead)
					return true;
			}
			return false;
		}

		/**
		 * When the header and row cell counts match, each cell is prefixed by its header in place.
		 * Headers "Size","Count" with row "4","7" give "Size 4\tCount 7\t" when merged.
		 */
		private void addTableCells(Action action) {
			if (cache.size() == 0)
				return;
			if (action == Action.merge) {
				if (headercache.size() == cache.size()) {
					SentenceStruct s;
					for (int i = 0; i < cache.size(); i++) {
						s = cache.get(i);
						s.sentence = headercache.get(i).sentence + " " + s.sentence;
					}
				}
				addCombinedSentences(curTs);
			} else {
				if (headercache.size() == cache.size()) {
					SentenceStruct s;
					for (int i = 0; i < cache.size(); i++) {
						s = cache.get(i);
						s.sentence = headercache.get(i).sentence + " " + s.sentence;
						curTs.addSentence(s);
					}
				} else
					curTs.addAll(cache);
			}
			cache.clear();
		}

		/**
		 * Takes a run of link-led chunks into cache without adding them to the section. A single
		 * link followed by a passage chunk that is not only symbols becomes a section title.
		 * Returns the last consumed index.
		 */
		private int processAnchor(int i, TagTypes type) {
			int count = 0;
			SentenceStruct s = sens.get(i);
			while (type == TagTypes.ANCHOR) {
				cache.add(s);
				count++;
				if (i + count >= sens.size())
					break;
				s = sens.get(i + count);
				type = getFirstTag(s);
			}
			if (count == 1 && type == TagTypes.PASSAGE && !StringUtil.isSymbol(s.sentence))
				newSectionTitle(sens.get(i).sentence);
			return i + count - 1;
		}

		/**
		 * If the current section has no sentences yet, the title is appended to its tag; the
		 * initial tag "" plus "Methods" gives " Methods". Otherwise the current section is stored
		 * and a new one is opened.
		 */
		private void newSectionTitle(String tag) {
			if (curTs != null) {
				if (curTs.sentences.size() == 0) {
					if (curTs.tag == null)
						curTs.tag = tag;
					else
						curTs.tag = curTs.tag + " " + tag;
					return;
				} else
					tagedSentences.add(curTs);
			}
			curTs = new TagedSentence(tag);

		}

		/**
		 * Returns the first tag with a recognised type; chunks with none take the default passage
		 * path.
		 */
		private TagTypes getFirstTag(SentenceStruct s) {
			TagTypes type;
			for (Tag tag : s.tags) {
				type = getTagType(tag);
				if (type == TagTypes.None)
					continue;
				return type;
			}
			return TagTypes.None;
		}

		/**
		 * Appends a tab after every cached sentence and spans from the first item's start to the
		 * last item's end; the cache is not cleared here.
		 */
		private void addCombinedSentences(TagedSentence curTs) {
			if (cache.size() == 0)
				return;
			StringBuffer strb = new StringBuffer();
			for (SentenceStruct s : cache) {
				strb.append(s.sentence).append("\t");
			}
			SentenceStruct s = new SentenceStruct();
			s.sentence = strb.toString();
			s.poses[0] = cache.get(0).poses[0];
			s.poses[1] = cache.get(cache.size() - 1).poses[1];
			curTs.addSentence(s);
		}

		/**
		 * Maps an index in getSentences order to its section. With section sizes 3 and 2, index 4
		 * returns the second section's entry 1.
		 */
		public Integer[] getPoses(int senIdx) {
			if (tagedSentences.size() == 0)
				getTagedSentences();
			int count = 0;
			for (TagedSentence s : tagedSentences) {
				if (count + s.sentences.size() > senIdx)
					return s.sentences.get(senIdx - count).poses;
				count += s.sentences.size();
			}
			return null;
		}

		/**
		 * Indexes the raw chunk list, not the flattened sentence order that getPoses uses.
		 */
		public Tag[] getTags(int senIdx) {
			ArrayList<Tag> tgs = sens.get(senIdx).tags;
			Tag[] res = new Tag[tgs.size()];
			return tgs.toArray(res);
		}

		public boolean shouldRecurseChildren() {
			return !isParagraph;
		}

		/**
		 * Hold the outer section and cache while a nested list is processed.
		 */
		Stack<TagedSentence> lists = new Stack<TagedSentence>();

		Stack<ArrayList<SentenceStruct>> listscache = new Stack<ArrayList<SentenceStruct>>();

		public void visitEndTag(Tag tag) {
			// The pattern matches anywhere in the name, so an h1 to h9 end tag always closes a
			// chunk; the flow check below then sees an empty buffer and adds nothing more.
			if (headerTagName.matcher(tag.getTagName()).find())
				genOneSentence(tag.getEndPosition());
			if ((tag.breaksFlow() || tag.getTagName().compareToIgnoreCase("p") == 0) && senBuf.length() > 0) {
				genOneSentence(tag.getEndPosition());
			}
			String name = tag.getTagName();
			// Before the body, text stays ignored after a script or style ends.
			if (name.equalsIgnoreCase("SCRIPT") || name.equalsIgnoreCase("STYLE") || name.equalsIgnoreCase("option"))
				ignoreTag = !beginProcessing;
		}

		ArrayList<SentenceStruct> cache = new ArrayList<SentenceStruct>();

		ArrayList<SentenceStruct> headercache = new ArrayList<SentenceStruct>();

		StringBuffer strbuf = new StringBuffer();

		StringBuffer tableheader = new StringBuffer();

		TagedSentence curTs = null;

		int curStart = 0;

		int curEnd = 0;

		/**
		 * Spans of enclosing lists, pushed before each nested processList call.
		 */
		Stack<Boundary> parentb = new Stack<Boundary>();

		// matches heading tag names such as h1..h9
		Pattern headerTagName = Pattern.compile("h[1-9]", Pattern.CASE_INSENSITIVE);

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getDate() {
			return date;
		}

		public class StatusIdicator {
			Status status;

			public void initStatus() {
				status = Status.sectionStarted;
			}

			public void setStatus(Status st) {
				status = st;
			}

			public Status getStatus() {
				return status;
			}

			public boolean isStatus(Status st) {
				if (status == st)
					return true;
				return false;
			}

		}

		boolean error = false;
	}

	/**
	 * Returns the page's plain text through StringBean, without using the visitor.
	 */
	public static String parseDoc(String url) {
		StringBean sb = new StringBean();
		sb.setURL(url);
		String page = sb.getStrings();
		return page;
	}

	SentenceVisitor visitor = new SentenceVisitor();

	private String content;

	public String[] parseSentencesWithPos(String urlorContent) {
		try {
			Parser htmlParser = new Parser();
			// Input shorter than 1000 characters with no '<' is treated as a URL, otherwise as
			// HTML. Returns null on a parser error.
			if (urlorContent.length() < 1000 && urlorContent.indexOf("<") < 0)
				htmlParser.setURL(urlorContent);
			else
				htmlParser.setInputHTML(urlorContent);
			htmlParser.visitAllNodesWith(visitor);
			// Keeps the raw page text so chunk offsets can be applied to it.
			content = htmlParser.getLexer().getPage().getText();
			return visitor.getSentences();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<TagedSentence> parseSentencesWithSections(String urlorContent) {
		try {
			Parser htmlParser = new Parser();
			// Unlike the method above, an empty string is parsed as HTML rather than set as a URL.
			if (urlorContent.length() > 0 && urlorContent.length() < 1000 && urlorContent.indexOf("<") < 0)
				htmlParser.setURL(urlorContent);
			else
				htmlParser.setInputHTML(urlorContent);
			htmlParser.visitAllNodesWith(visitor);
			return visitor.getTagedSentences();
		} catch (ParserException e) {
			System.out.println(new StringBuilder().append("processing:").append(urlorContent).toString());
			e.printStackTrace();
		}
		return null;
	}

	public String getTitle() {
		return visitor.getTitle();
	}

	public Integer[] getPoses(int senIdx) {
		return visitor.getPoses(senIdx);
	}

	public Tag[] getTags(int senIdx) {
		return visitor.getTags(senIdx);
	}

	public ArrayList<TagedSentence> getTaggedSentences() {
		return visitor.getTagedSentences();
	}

	/**
	 * argv[0] is a file path or http URL. The raw text is read separately so that each chunk's and
	 * sentence's offsets can be printed as slices beside the extracted text.
	 */
	public static void main(String[] argv) {
		try {
			HTMLFilter filter = new HTMLFilter();
			String sens[] = filter.parseSentencesWithPos(argv[0]);

			String MIME;
			String cnt = null;
			if (!argv[0].startsWith("http:")) {
				cnt = FileUtils.readFileToString(new File(argv[0]));
			} else {
				WebFile file = new WebFile(argv[0]);
				MIME = file.getMIMEType();
				Object content = file.getContent();
				if (MIME.equals("text/html") && content instanceof String)
					cnt = (String) content;
			}

			PrintStream pt = new PrintStream(new FileOutputStream("c:/temp/testfilter.txt"));
			for (TagedSentence s : filter.getTaggedSentences()) {
				pt.println(s.tag);
				for (SentenceWithPos sp : s.sentences)
					pt.println(sp.sentence);
				pt.println("---------");
			}
			pt.close();
			pt = System.out;
			for (SentenceStruct s : filter.visitor.getSentencesWithPos()) {
				pt.println(s.sentence);
				pt.println("---------");
				pt.println(cnt.substring(s.poses[0], s.poses[1]));
				pt.println("---------");
				for (Tag tag : s.tags) {
					pt.print(tag.getTagName());
					pt.print("\t");
				}
				pt.println();
				pt.println("---------------------------------------");
			}
			for (int i = 0; i < sens.length; i++) {
				Integer[] poses = filter.getPoses(i);
				pt.print(new StringBuilder().append(i).append("\t").toString());
				pt.println(cnt.substring(poses[0], poses[1]));
				pt.println("---------");
				pt.println(sens[i]);
				pt.println();
				pt.println("---------------------------------------");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the page text stored by an earlier parse; otherwise it fetches and parses the URL to
	 * fill it.
	 */
	public String getContent(String url) {
		if (content == null) {
			Parser htmlParser = new Parser();
			try {
				htmlParser.setURL(url);
				htmlParser.parse(null);
				content = htmlParser.getLexer().getPage().getText();
			} catch (ParserException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
}
