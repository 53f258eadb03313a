/*
 * Holds a status code (HttpClient uses -1 and -100 as markers) and the collected body text.
 */
package unnamed;

public final class HttpResult {
	public int statusCode;
	public StringBuffer body;
	
	public HttpResult() {}
}
