/*
 * HTTP helpers for the download module. connectToURL joins an address and a query, opens a
 * connection through getHttpURLConnection, and reads the full body when the server answers 200.
 * The connection builder goes through the system default proxy when one is set, then adds fixed
 * headers, any caller headers and, for POST, the body.
 */
package com.lf.download.custom;

import android.net.Proxy;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

public class NetTools {
	/**
	 * Opens a configured HttpURLConnection; a non-null postBody makes it a POST.
	 * @return HttpURLConnection
	 */
	public  HttpURLConnection getHttpURLConnection(String str_url,
			List<String> headerList, byte[] postBody) {
		HttpURLConnection connection = null;
		try {
			// The method is chosen only by postBody: a null body means GET, and any non-null
			// array, even an empty one, means POST.
			String httpMethod = "GET";
			
			if (postBody!=null){
				httpMethod = "POST";
			}
			connection = getHttpURLConnection(str_url);
			// Both timeouts are in milliseconds, i.e. 30 seconds each.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(httpMethod);
			connection.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", str_url);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("User-Agent", "lf_toutiao/(Brand_" + Build.BRAND
					+ "; Model_" + Build.MODEL + "; OSversion_" + Build.VERSION.RELEASE + ")");
			connection.setRequestProperty("Connection", "Keep-Alive");
			// Each entry must be "name;value". For example, "Token;abc" sets header Token to abc.
			// An entry without ';' throws, which aborts the remaining setup.
			if(headerList!=null&&headerList.size()>0){
				for(String h:headerList){
					String temps[]=h.split(";");
					connection.setRequestProperty(temps[0], temps[1]);
				}
			}
			if ("POST".equals(httpMethod)) {
				connection.setRequestProperty("Content-Type",
						"plain/text; charset=UTF-8");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Writing the body here sends the request, so the caller receives a connection
				// whose request has already gone out.
				OutputStream out = connection.getOutputStream();
				out.write(postBody);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			// On failure, the connection that was opened so far is still returned, or null if
			// opening itself failed.
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * @return HttpURLConnection
	 */
	protected  HttpURLConnection getHttpURLConnection(String str_url) {
		HttpURLConnection connection = null;
		URL url ;
		try{
			String  proxyHost = Proxy.getDefaultHost();
			// A proxy is used only when the default host is non-blank. isWapNetwork repeats the
			// same check, so both conditions agree.
			if ((!DownloadTools.isNull(proxyHost)) && DownloadTools.isWapNetwork()) {
				int port = Proxy.getDefaultPort();
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								Proxy.getDefaultHost(), port));
				url = new URL(str_url);
				connection = (HttpURLConnection) url.openConnection(proxy);
				
			}else{
				url = new URL(str_url);
				connection = (HttpURLConnection) url.openConnection();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return connection;
	}
	
	/**
	 * connect url service
	 * @param address -server url
	 * @param params - param arguments
	 * @return url result
	 */
	public String connectToURL(String address,String params) {
		String httpResponse = null;
		HttpURLConnection connection = null;
		InputStream inStream = null;
		// When DownloadHelper.isNotiry is false, no request is made and "" is returned. Otherwise
		// the result is null for a non-200 status or an error.
		if(DownloadHelper.isNotiry){
			try {
				String url = address+params;
				// Only spaces are escaped. For example, "a b" becomes "a%20b"; other characters in
				// params are sent as they are.
				url=url.replaceAll(" ", "%20");
				connection = getHttpURLConnection(url,null,null);
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try {
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						inStream = connection.getInputStream();
						while ((len = connection.getInputStream().read(buffer)) != -1) {
							outStream.write(buffer, 0, len);  
						}
						
						// The bytes are decoded with the platform default charset.
						httpResponse = new String(outStream.toByteArray());
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							inStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Runs on both success and failure, releasing the connection after every request.
				if (connection != null) {// 关闭连接
					connection.disconnect();
				}
			}
			return httpResponse;
		}
		return "";
	}
}
