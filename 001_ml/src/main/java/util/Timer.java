/*
 * Measures elapsed wall-clock time in milliseconds.
 */
package util;

public class Timer {

	long start,duration;

	public Timer(){
		start = System.currentTimeMillis();
		duration =0;
	}
	public void start(){
		start = System.currentTimeMillis();
		
	}
	public void end(){
		duration = System.currentTimeMillis()-start;
		// Moving start to now makes each later getDuration measure from the previous call.
		start=start+duration;
	}
	
	public long getDuration(){
		end();
		return duration;
	}
}
