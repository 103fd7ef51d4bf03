package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Reading and writing whole text files.
 */
public class FileUtil {

	/**
	 * the lines of the file, or null when it cannot be read
	 */
	public static String[] readLines(String path) {
		try {
			// Uses the platform default charset, as the writers below do; null on failure.
			List<String> lines = FileUtils.readLines(new File(path), Charset.defaultCharset());
			return lines.toArray(new String[lines.size()]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeFile(String path, String content) throws IOException {
		// Replaces the whole file; commons-io creates missing parent directories.
		FileUtils.writeStringToFile(new File(path), content, Charset.defaultCharset());
	}

	public static void appendFile(String path, String content) throws IOException {
		// true appends instead of replacing.
		FileUtils.writeStringToFile(new File(path), content, Charset.defaultCharset(), true);
	}

	public static void createIfNotExist(String dir) {
		// Existing directories are fine.
		new File(dir).mkdirs();
	}
}
