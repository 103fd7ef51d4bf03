package com.google.soap.search;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the GoogleSearch client of the Google Web APIs SOAP kit (the service is retired and
 * the kit not served by any registry): searches the pages of a folder on this machine instead of
 * the web. The folder is the setting googlePages (a system property, or else the key in
 * input/messages.properties); each file there holds one page, its URL on the first line and its
 * text or HTML after it. A page scores the number of times the words of the query occur in its
 * text; the 10 best pages with a score above 0 are given, best first, each with its URL, its title
 * (the HTML title, or else its first line of text) and a snippet of the text around the first query
 * word found. The key is not checked.
 */
public class GoogleSearch {
	private static final Pattern WORD = Pattern.compile("\\w+");
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private String key;
	private String queryString;

	public void setKey(String key) {
		this.key = key;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public GoogleSearchResult doSearch() throws GoogleSearchFault {
		String folder = System.getProperty("googlePages");
		if (folder == null)
			folder = ResourceBundle.getBundle("input.messages").getString("googlePages");
		File[] files = new File(folder).listFiles();
		if (files == null)
			throw new GoogleSearchFault("no page folder " + folder);
		Arrays.sort(files);
		Set<String> query = new HashSet<String>();
		for (Matcher m = WORD.matcher(queryString.toLowerCase(Locale.ENGLISH)); m.find();)
			query.add(m.group());
		List<Object[]> found = new ArrayList<Object[]>();
		for (File file : files) {
			String page;
			try {
				page = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new GoogleSearchFault(file + ": " + e);
			}
			int nl = page.indexOf('\n');
			String url = (nl < 0 ? page : page.substring(0, nl)).trim();
			String html = nl < 0 ? "" : page.substring(nl + 1);
			String text = html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>|<[^>]*>", " ")
					.replaceAll("\\s+", " ").trim();
			int score = 0;
			int first = -1;
			for (Matcher m = WORD.matcher(text); m.find();) {
				if (query.contains(m.group().toLowerCase(Locale.ENGLISH))) {
					score++;
					if (first < 0)
						first = m.start();
				}
			}
			if (score == 0)
				continue;
			Matcher title = TITLE.matcher(html);
			String firstLine = html.trim().split("\n")[0].trim();
			int from = text.lastIndexOf(' ', Math.max(0, first - 60)) + 1;
			int to = text.indexOf(' ', Math.min(text.length(), first + 100));
			String snippet = text.substring(from, to < 0 ? text.length() : to);
			found.add(new Object[] { score, new GoogleSearchResultElement(url,
					title.find() ? title.group(1).trim() : firstLine, snippet) });
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return (Integer) b[0] - (Integer) a[0];
			}
		});
		GoogleSearchResultElement[] elements = new GoogleSearchResultElement[Math.min(10, found.size())];
		for (int i = 0; i < elements.length; i++)
			elements[i] = (GoogleSearchResultElement) found.get(i)[1];
		return new GoogleSearchResult(elements);
	}
}
