package input;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A question row of the table QUESTION that db.DerbyUtil creates (unit QuestionAnaPU).
 */
@Entity
@Table(name = "QUESTION")
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Question-type patterns, tried in this order; a question matching none is of type
	 * types.length (Other).
	 */
	public static String[] types = { "\\bwhat\\b", "\\bhow\\b", "\\bwhy\\b", "\\bwhen\\b", "\\bwhere\\b",
			"\\bwhich\\b", "\\bwho\\b", "\\b(is|are|does|do|can|should)\\b" };

	/**
	 * The id is set by the caller, not generated.
	 */
	@Id
	@Column(name = "ID", nullable = false)
	private int id;
	/**
	 * An index into types, or types.length when no pattern matches.
	 */
	@Column(name = "TYPE")
	private int type;
	/**
	 * The column holds at most 1000 chars.
	 */
	@Column(name = "CONTENT", nullable = false, length = 1000)
	private String content;

	public Question() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}
}
