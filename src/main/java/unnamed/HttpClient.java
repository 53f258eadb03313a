/*
 * Performs a blocking GET and collects the response into an HttpResult. A non-empty query string
 * is added after '?'. Connecting times out after 5 seconds and reading after 6. A status of -1
 * means no response code was read, and -100 means a socket timeout. The body is filled only for
 * HTTP 200. The cancelled flag is checked before any work, before reading the status and between
 * body lines.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class HttpClient{
	private boolean cancelled = false;
	
	public HttpResult request(String path, String queryParams){
		if(!TextUtils.isEmpty(path)){
			
			// 是否已被取消
			if(cancelled){
				// A cancel at this point returns null rather than a result, so callers must handle
				// null.
				return null;
			}
			
			HttpURLConnection conn = null;
        	BufferedReader reader = null;
        	URL url = null;
        	int code = -1;
        	HttpResult result = new HttpResult();
			// -1 remains the status if the URL is malformed or any non-timeout exception occurs
			// before getResponseCode.
			result.statusCode = code;
			result.body = new StringBuffer();
        	
        	try {
        		String encodedParams = "";
    			if(TextUtils.isEmpty(queryParams)){
    				encodedParams = path;
    				url = new URL(encodedParams);
    			}else{
    				encodedParams = path + "?" + queryParams;
    				url = new URL(encodedParams);
    			}
    			
    			if (UpdateConfig.logEnabled) {
    				Log.w("shafa_udapte NetAccess", "access " + path + "?" + queryParams);
    			}
    			
    			conn = (HttpURLConnection) url.openConnection();
    			conn.setRequestMethod("GET");
    			conn.setConnectTimeout(5000);
    			conn.setReadTimeout(6000);
    			
    			// 是否已被取消
    			if(cancelled){
    				// Returns the partly built result with status -1; the finally block still
    				// disconnects.
    				return result;
    			}
    			
    			code = conn.getResponseCode();
    			
    			result.statusCode = code;
    			
    			if (UpdateConfig.logEnabled) {
    				Log.w("shafa_udapte NetAccess", "get response code " + code);
    			}
    			
    			if (code == HttpURLConnection.HTTP_OK) {
    				InputStream is = conn.getInputStream();
    				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    				String line = null;
    				while((line = reader.readLine()) != null){
    					// 是否已被取消
    					if(cancelled){
    						// Stopping here leaves a truncated body while statusCode stays 200.
    						break;
    					}
    					// readLine drops line breaks, so a body of "a", newline, "b" is collected
    					// as "ab".
    					result.body.append(line);
    				}
    			}
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (SocketTimeoutException e){
    			e.printStackTrace();
    			// -100 is the timeout marker that RequestTask turns into its
    			// SocketTimeoutException error.
    			result.statusCode = -100;
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}finally{
    			if(reader != null){
    				try {
    					reader.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    			if(conn != null){
    				conn.disconnect();
    			}
    		}
        	
        	return result;
		}else{
			// A null or empty path throws instead of returning a result.
			throw new IllegalArgumentException("can not use empty path to request!");
		}
	}
	
}
