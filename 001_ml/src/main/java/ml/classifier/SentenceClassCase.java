/*
 * Pairs one text with its class index, as stored by MutualInformation.addCase and read back when
 * words are counted.
 */
package ml.classifier;

public class SentenceClassCase {
	private String sentence;
	private int assignedClass;
	
	public SentenceClassCase(String sentence, int assignedClass) {
		this.sentence = sentence;
		this.assignedClass = assignedClass;
	}
	
	public String getSentence() {
		return sentence;
	}
	
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	
	public int getAssignedClass() {
		return assignedClass;
	}
	
	public void setAssignedClass(int assignedClass) {
		this.assignedClass = assignedClass;
	}
}
