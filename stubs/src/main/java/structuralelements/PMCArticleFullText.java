package structuralelements;

import java.util.List;

import structuralelements.textelements.Sentence;

/**
 * Stands in for the full text element of a PubMed Central article parser (not served by any
 * registry): the sentences of the article's body, in order.
 */
public class PMCArticleFullText {
	final List<Sentence> sentences;

	public PMCArticleFullText(List<Sentence> sentences) {
		this.sentences = sentences;
	}

	public List<Sentence> getFullTextSentences() {
		return sentences;
	}
}
