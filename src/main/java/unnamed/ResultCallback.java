/*
 * Receives the outcome of a request: the parsed object, or a short error message.
 */
package unnamed;

public interface ResultCallback {
	public void onSuccess(Object json);
	public void onError(String errorMsg);
}
