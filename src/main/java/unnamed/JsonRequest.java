/*
 * Describes one GET request: its URL, its query parameters, and how to turn the body into a
 * result.
 */
package unnamed;

import java.util.Map;

public interface JsonRequest<T> {

    public T parse(String jsonStr);
	 
    public String getUrl();
	
    public Map<String, String> getParams();
}
