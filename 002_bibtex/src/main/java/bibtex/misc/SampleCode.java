/*
 * Demonstrates that a map passed to a method is the caller's own object.
 */
package bibtex.misc;

import java.util.HashMap;

public class SampleCode {
	public static void main(String[] args) {
		HashMap<String,Integer> map = new HashMap<String,Integer>();
		map.put("zhang", 12);
		map.put("lee", 14);
		SampleCode sc = new SampleCode();
		// change replaces the value stored under "lee", so the next line reads 40 instead of 14.
		sc.change(map);
		int age = map.get("lee");
		System.out.println("lee's age="+age);
	}
	public void change(HashMap<String,Integer> map){
		map.put("lee", 40);
	}
}
