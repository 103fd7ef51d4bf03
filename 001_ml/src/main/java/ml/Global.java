package ml;

/**
 * Questions the keyword extraction is tried on.
 */
public class Global {
	/**
	 * A public array, so any class can change the list.
	 */
	public static String[] testQues = {
			"What number indicates abnormally high serotonin?",
			"What is the best treatment for acute otitis media in children?",
			"Can aspirin prevent heart attacks in patients with diabetes?" };
}
