/*
 * JUnit 3 tests for StringUtil. Some check results and call fail on a mismatch, and the rest only
 * print output for a person to inspect.
 */
package util;

import java.util.Arrays;

import junit.framework.TestCase;

public class StringUtilTest extends TestCase {

	public StringUtilTest(String name) {
		super(name);
	}

	public void testGetMatchingRatio() {
		// Uses exact float equality, so a result that differs from 0.6f only by rounding still
		// fails.
		if (StringUtil.getMatchingRatio("somestring", "stringsomstr") != 0.6f) {
			this.fail("getMatchingRatio wrong");
		}
		if (StringUtil.getMatchingRatio("some", "some") != 1) {
			this.fail("getMatchingRatio wrong");
		}
		// Expects a full score of 1 when the first string occurs inside the longer second one.
		if (StringUtil.getMatchingRatio("some", "say something") != 1) {
			this.fail("getMatchingRatio wrong");
		}
	}

	public void testSplitter(){
		String []sens = StringUtil.getSentences("Section title keyword.234 is.Test another sentence");
		for(String s: sens){
			System.out.println(s);
		}
		
		// The splitter must turn this input, with periods both between words and inside tokens,
		// into exactly three sentences.
		if(sens.length !=3){
			this.fail("wrong splitting");
		}
	}
	public void testGetWords() {
		// Mixes hyphens, decimals, thousands separators, percent signs, underscores and
		// parentheses; the result is printed, not checked.
		String cnt = "N-dsf (0.65mM of final con) 13,999,00 t 6.5% test_some 1,244 yu 3.4m thing-could be~ a(test)gene. P3289 s12.3Q";
		String []sens = StringUtil.getWordsByPattern(cnt);
		System.out.println(Arrays.toString(sens));
	}

	public void testStripper() {
		String cnt = "<script>dfdsfs</script>dsfsd<style>....</style><b>sdfsfs</b>dsfsd<p>some thing</p>fdssdf";
		System.out.println(StringUtil.stripHtml(cnt));
	}

	public void testCleanse() {
		System.out.println("testCleanse:");
		String cnt = "pregnancy &/or birth (qualifier value) ";
		System.out.println(StringUtil.cleanseTerm(cnt));
	}

	public void testCommaString() {
		System.out.println("testComma:");
		String cnt = "1,2,3-something,pregnancy,birth,2,3-(qualifier value) ";
		for (String str : StringUtil.getCommaString(cnt)) {
			System.out.println(str);

		}
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

}
