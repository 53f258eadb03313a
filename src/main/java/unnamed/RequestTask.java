/*
 * Runs one JsonRequest when executed by TaskRunner. It builds a sorted, URL-encoded query, fetches
 * through a fresh HttpClient, parses the body with the request and reports through ResultCallback.
 * onSuccess gets the parsed object. onError gets a fixed message for cancellation, a parse failure
 * or null parse, a timeout (-100), any other non-200 status, a missing result, or an exception.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class RequestTask implements Runnable{
	private boolean cancelled = false;
	private HttpClient client = null;
	private JsonRequest<?> request;
	private ResultCallback callback;
	
	public RequestTask(ResultCallback callback, JsonRequest<?> request){
		this.callback = callback;
		this.request = request;
	}
	
	@Override
	public void run() {
		try{
			// 是否已被取消
			if(cancelled){
				callback.onError("runnable has bean stoped");
				return;
			}
			
			try{
				// 核心的http请求
				client = new HttpClient();
				
				String url = null;
				
				if(request != null){
					// With no request the url stays null, and HttpClient.request throws
					// IllegalArgumentException, which is reported as "http failexception".
					url = request.getUrl();
				}
				
				HttpResult result = client.request(url, buildQuery(request));
				
				// 接口返回的json不为空
				if(result != null && result.statusCode == HttpURLConnection.HTTP_OK && result.body != null){
					
					Object json = null;
					try{
						json = request.parse(result.body.toString());
						if(json != null) {
							// If onSuccess itself throws, the catch below also sends a parse
							// error, so the callback can see both.
							callback.onSuccess(json);
						} else {  // 接口返回的json解析出来为空
							callback.onError("http HttpJsonAnalysisError");
						}
					} catch (Exception e){ // 接口返回的json解析抛出异常
						e.printStackTrace();
						callback.onError("http HttpJsonAnalysisError");
					}
				}else if(result != null && result.statusCode == -100){  // 接口请求超时
					callback.onError("http SocketTimeoutException");
				}else{ // 接口返回的json为空
					// Covers non-200 codes, -1 from a failed connection, and a null result.
					callback.onError("http HttpNoJsonResult");
				}
			} catch(Exception e){  // 请求过程抛出异常
				callback.onError("http failexception");
				e.printStackTrace();
			}
			
		} catch(Exception e){
			// Catches an exception thrown by an onError call above, such as one from a null
			// callback, and calls onError again only when callback is set.
			e.printStackTrace();
			if(callback != null){
				callback.onError("http failexception");
			}
		}
	}
	
	// 把请求中所有参数urlencode后拼成键值对，排序后用&连接
	private String buildQuery(JsonRequest<?> request){
		// A null request gives a null query, unlike empty params, which give "".
		if(request == null){
			return null;
		}
		Map<String, String> params = request.getParams();
		ArrayList<String> tmpList = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();

		if (params != null) {
			try {
				Iterator<Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> item = it.next();
					// Pairs are encoded before sorting, so the order follows the encoded text:
					// {b=2, A=1} becomes "A=1&b=2".
					tmpList.add(URLEncoder.encode(item.getKey(), "UTF-8") + "=" + URLEncoder.encode(item.getValue(), "UTF-8"));
				}
				CaseInsensitiveComparator comparator = new CaseInsensitiveComparator();
				Collections.sort(tmpList, comparator);
				for (int i = 0; i < tmpList.size(); i++) {
					if (i > 0) {
						buffer.append("&");
					}
					buffer.append(tmpList.get(i));
				}
			} catch (Exception e) {
				// Appending happens only after every pair is encoded, so a failure such as a null
				// key or value yields an empty query rather than a partial one.
				e.printStackTrace();
			}
		}

		return buffer.toString();
	}
}
