/*
 * Wraps Apache HttpClient for GET requests and for form or entity POST requests. Each request
 * builds its own client through createClient and returns it in an HttpResult together with the
 * response. A negative statusCode shows which exception stopped the request; in that case the
 * request is aborted, the client is shut down and response is cleared. On success the caller keeps
 * the open client, reads the response through it, and must then release it with closeClient.
 * getRange adds a Range header to a GET to resume a download at a byte offset.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {



	/**
	 * Type 1 sends params as a UTF-8 form POST. Any other value sends a GET with params added to
	 * url as an encoded query string.
	 */
	public static HttpResult request(int type,String url,HashMap<String, String> params,HashMap<String, String> headers){

		HttpResult result = null;
		if(type == 1){
			result = postForm(url, headers, params);
		}else{
			Logger.info("url = " + url);
			result = new HttpResult();
			result.statusCode = 0;
			result.client = createClient();
			HttpGet getRequest = null;
			String urlParam = "";
			// Builds the query from the map, so {q: "a b", n: "1"} becomes ?q=a+b&n=1. HashMap
			// order is unspecified, so the order of the parameters can vary.
			if(params != null && !params.isEmpty()){
				Iterator<Map.Entry<String,String>> it = params.entrySet().iterator();
				if(params.size() >= 1){
					Map.Entry<String,String> entry = it.next();
					urlParam += "?";
					urlParam += encodeParam(entry.getKey()) + "=" + encodeParam(entry.getValue());
				}
				while(it.hasNext()){
					Map.Entry<String,String> entry = it.next();
					urlParam += "&" + encodeParam(entry.getKey()) + "=" + encodeParam(entry.getValue());
				}
				
			}
			getRequest = new HttpGet(url + urlParam);
			if(headers != null && !headers.isEmpty()){
				Set<String>  tmp = headers.keySet();
				Iterator<String> it = tmp.iterator();
				while(it.hasNext()){
					String key = it.next();
					String val = headers.get(key);
					getRequest.setHeader(key,val);
				}
			}
			
			
			// ConnectionPoolTimeoutException extends ConnectTimeoutException, and both are
			// IOExceptions, so these catches must stay in this order for each to reach its own
			// code.
			try{
				result.response = result.client.execute(getRequest);
			}catch(ClientProtocolException e){
				e.printStackTrace();
				result.statusCode = -2;
			}catch(ConnectionPoolTimeoutException e) {
				e.printStackTrace();
				result.statusCode = -5;
			}catch (ConnectTimeoutException e) {  
				e.printStackTrace();
				result.statusCode = -3;

			}catch(IOException e){
				e.printStackTrace();
				result.statusCode = -4;
			}catch(Exception e){
				e.printStackTrace();
				result.statusCode = -6;
			}finally {
				// The client is released here only on failure. On success it must stay open so
				// that the caller can read the response body.
				if (result.statusCode < 0) {
					if (getRequest != null)
						getRequest.abort();
					closeClient(result.client);
					result.response = null;
				}
			}
		}
		
		return result;

	}


	private static String encodeParam(String s) {
		try {
			// String.valueOf turns a null key or value into the text null instead of throwing.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	public static HttpResult getRange(String url, int offset){
		HashMap<String, String> headers = null;
		// An offset of 1024, for example, asks for byte 1024 through the end. An offset of 0 or
		// less sends no header and fetches the whole resource.
		if(offset >0){
			headers = new HashMap<String, String>();
			headers.put("Range", "bytes=" + offset +"-");
		}
	
		return request(2, url, null, headers);
	}

	public static HttpResult postForm(String url, 
			HashMap<String, String> headers, HashMap<String, String> params) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		// The pairs become a UTF-8 form body. If that encoding were unsupported, the entity would
		// stay null and postEntity would send nothing.
		if(params != null && !params.isEmpty()){
			Set<String> tmp = params.keySet();
			Iterator<String> it = tmp.iterator();
			while(it.hasNext()){
				String key = it.next();
				String val = params.get(key);
				nvps.add(new BasicPair(key, val));
			}
		}
		
		UrlEncodedFormEntity postEntity = null;
		try {
			postEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return postEntity(url, headers, postEntity);
		
	}
	
	public static HttpResult postEntity(String url, HashMap<String, String> headers,
			HttpEntity entity) {

		HttpResult result = new HttpResult();
		result.statusCode = 0;
		result.client = createClient();
		Logger.info("url = "+url);
		// With a null entity or an empty url no request is made: statusCode stays 0 and response
		// stays null, so callers need to check response as well.
		if (entity != null && !TextUtils.isEmpty(url)) {
			HttpPost postRequest = null;
			try {
				postRequest = new HttpPost(url);
				postRequest.setEntity(entity);
				if (headers != null && !headers.isEmpty()) {
					Set<String> tmp = headers.keySet();
					Iterator<String> it = tmp.iterator();
					while (it.hasNext()) {
						String key = it.next();
						String val = headers.get(key);

						postRequest.setHeader(key, val);
					}
				}
				result.response = result.client.execute(postRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.statusCode = -1;
			}catch (ClientProtocolException ex) {
				ex.printStackTrace();
				result.statusCode = -2;
			}catch(ConnectionPoolTimeoutException e) {
				e.printStackTrace();
				result.statusCode = -5;
			}catch (ConnectTimeoutException e) {  
				e.printStackTrace();
				result.statusCode = -3;

			}catch(IOException e){
				e.printStackTrace();
				result.statusCode = -4;
			}catch(Exception e){
				e.printStackTrace();
				result.statusCode = -6;
			}finally {

				if (result.statusCode < 0) {
					if (postRequest != null)
						postRequest.abort();
					closeClient(result.client);
					result.response = null;
				}

			}
		}

		return result;
	}

	public static HttpClient createClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		// Expect: 100-continue lets the server refuse a POST before its body is sent.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams,"Mozilla/5.0(Linux;U;Android 4.0.3;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // Waits at most 10 s for a pooled connection, which fails as code -5, and allows up to 50
        // connections in total.
        ConnManagerParams.setTimeout(httpParams, 10000);
        ConnManagerParams.setMaxTotalConnections(httpParams,50);
        int CONNECTION_TIMEOUT_MS = 40 * 1000; // Timeout in millis.
        int SOCKET_TIMEOUT_MS = 40 * 1000; // Timeout in millis.
        // Allows 40 s to connect, which fails as code -3, and 40 s without data on a read. A read
        // timeout is a SocketTimeoutException, so it lands in the IOException code -4.
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_MS);  
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
        
		// Create and initialize scheme registry

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		// Only plain http on port 80 is registered with the connection manager.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams,schemeRegistry);

		
		
		return new DefaultHttpClient(ccm, httpParams);
	}

	public static void closeClient(HttpClient client) {

		// Shutting down the connection manager closes the client's connections. A null client is
		// ignored.
		if (client != null && client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Carries the client with the response because the response body is read over that client's
	 * connection.
	 */
	public static class HttpResult {
		public HttpResponse response;
		public HttpClient client;
		// 0 on success, negative when the request failed
		public int statusCode;
	}

	/**
	 * Plain name and value pair that postForm uses to build the form entity.
	 */
	public static class BasicPair implements NameValuePair {

		private String name;
		private String value;
		public BasicPair(String name, String value) {
			this.name = name;
			this.value = value;
		}
		@Override
		public String getName() {
			return name;
		}
		@Override
		public String getValue() {
			return value;
		}

	}

}
