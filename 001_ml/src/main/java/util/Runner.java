/*
 * Runs an external command as a child process, feeds it an input stream, and collects its standard
 * output and error into string buffers. run starts three StreamGobbler threads: one copies the
 * input into the process's stdin, and two read stdout and stderr line by line. Reading both output
 * pipes on their own threads keeps the child from stalling on a full pipe buffer. It then waits
 * for the process to exit, joins the two reader threads and returns the exit code, or -1 if
 * starting or waiting failed.
 */
package util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class Runner {

	/**
	 * Copies an input stream line by line to one of three targets: the output stream if one is
	 * set, otherwise the buffer (each line gets a "\n"), otherwise System.out.
	 */
	class StreamGobbler extends Thread {
		InputStream is;
		StringBuffer strb;
		OutputStream os;

		StreamGobbler(InputStream is, StringBuffer strb) {
			this(is, strb, null);
		}

		StreamGobbler(InputStream is, OutputStream out) {
			this(is, null, out);
		}

		StreamGobbler(InputStream is, StringBuffer strb, OutputStream redirect) {
			this.is = is;
			this.strb = strb;
			this.os = redirect;
		}

		public void run() {
			try {
				PrintWriter pw = null;
				if (os != null)
					pw = new PrintWriter(os);

				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					if (pw != null)
						pw.println(line);
					else if (strb != null)
						strb.append(line).append("\n");
					else
						System.out.println(line);
				}
				// Closing the writer also closes the process's stdin, so a command that reads
				// until end of input can finish.
				if (pw != null) {
					pw.flush();
					pw.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * The default empty stream means a Runner built from a command alone closes the child's stdin
	 * at once.
	 */
	InputStream in = new ByteArrayInputStream(new byte[0]);

	String command = null;


	public Runner(String cmd) {
		this.command = cmd;
	}

	public Runner(String cmd, InputStream in) {
		this(cmd);
		this.in = in;
	}

	public int run(StringBuffer out, StringBuffer err) {
		try {

			// Runtime.exec(String) splits the command at whitespace into program and arguments.
			Process proc = Runtime.getRuntime().exec(command);

			// feed the given input to the process
			StreamGobbler input = new StreamGobbler(in, proc.getOutputStream());
			input.start();
			// A null out or err buffer sends the lines to System.out instead.
			StreamGobbler stdout = new StreamGobbler(proc.getInputStream(),
					out);
			stdout.start();
			StreamGobbler stderr = new StreamGobbler(proc.getErrorStream(), err);
			stderr.start();

			// Returns once the process exits and the reader threads have filled out and err.
			int exitVal = proc.waitFor();
			stdout.join();
			stderr.join();

			return exitVal;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException or InterruptedException, whose stack trace has already
		// been printed.
		return -1;
	}


	/**
	 * Demo that runs a fixed executable with a file as its stdin and prints the captured output
	 * and error sections.
	 */
	public static void main(String[] args) {
		try {
			Runner runner = new Runner("C:/software/tidy/tidy.exe",
					new FileInputStream("c:/test.html"));
			StringBuffer out = new StringBuffer();
			StringBuffer err = new StringBuffer();
			runner.run(out, err);
			System.out.println("==out");
			System.out.println(out);
			System.out.println("==error");
			System.out.println(err);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
