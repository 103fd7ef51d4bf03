package be.devijver.wikipedia;

/**
 * Stands in for SmartLinkResolver of Steven Devijver's java-wikipedia-parser (not served by any
 * registry): turns a wiki link target into a URL.
 */
public interface SmartLinkResolver {
	String resolve(String smartLink);
}
