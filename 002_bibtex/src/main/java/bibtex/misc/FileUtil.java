/*
 * Command-line helpers for BibTeX text that treat each "@" as the start of an entry. One helper
 * counts the pieces a file splits into, and another spreads valid pieces across numbered files of
 * a chosen size. Both read the whole file into memory through readFileAsString first.
 */
package bibtex.misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	public static int countEntryPerFile(String path) {
		int size = 0;
		try {
			String text = readFileAsString(path);
			String[] entries = text.split("@");
			size = entries.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String readFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		// Reads in 1024-character chunks until read returns -1 at the end of the stream.
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
			buf = new char[1024];
		}
		reader.close();
		return fileData.toString();
	}

	// splits a BibTeX file into several files of at most sizePerFile entries
	public static void splitCiteSeerBibTex(String path, int sizePerFile,
			String save) {
		BufferedWriter bufferedWriter = null;
		try {
			String text = readFileAsString(path);
			String[] entries = text.split("@");
			int count = 0;
			int total = entries.length;
			int sub = 0;
			String filename = getNameOnly(path);
			boolean flag = true;
			for (int i = 0; i < total; i++) {
				// flag stays false until a valid entry is written, so a count that is still a
				// multiple of sizePerFile does not reopen files on skipped pieces. With
				// sizePerFile=2, file _1 gets the first two valid entries, and _2 is opened on the
				// next piece. sizePerFile must be positive, because the modulo throws when it is
				// zero.
				if (flag && (count % sizePerFile == 0)) {
					sub++;
					if (bufferedWriter != null){
						bufferedWriter.flush();
						bufferedWriter.close();
					}
					System.out.println("[Newing writer]"+sub+"\tcount="+count);
					bufferedWriter = new BufferedWriter(new FileWriter
							(save + filename + "_" + sub + ".txt"));
					flag = false;
				}
				// Pieces of five characters or fewer, such as the empty text before the first "@",
				// are skipped and not counted.
				if (entries[i].length() > 5) {
					bufferedWriter.write("@");
					bufferedWriter.write(entries[i]);
					count++;
					flag = true;
				}
			}
			System.out.println("Finished splitting +"+path+"\ntotal="+total+"\tvalid="+count+"\tsub="+sub);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if (bufferedWriter != null){
					
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns the text between the last '/' and the last '.', so "/data/cs.bib" gives "cs". The
	 * name needs a '.' after its last '/'.
	 */
	public static String getNameOnly(String fileName) {
	    int start = fileName.lastIndexOf('/');
	    int end = fileName.lastIndexOf('.');

	    return fileName.substring(start+1,end);
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("--count-entries\n--split-bib");
			return;
		}
		if (args[0].equals("--count-entries")) {
			if (args.length != 2) {
				System.out.println("<bibtex>");
			} else {
				int size = countEntryPerFile(args[1]);
				System.out.println("Entries in "+args[1]+" ="+size);
			}
		}
		else if(args[0].equals("--split-bib")) {
			if(args.length != 4){
				System.out.println("<path> <sizePerFile> <saveDir>");
			}
			else{
				splitCiteSeerBibTex(args[1], Integer.parseInt(args[2]),args[3]);
			}
		}
	}
}
