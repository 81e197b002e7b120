/*
 * Fetches web content over HTTP: text pages, images, form posts and bare content lengths. Get,
 * GetImage and BrushGet each build a fresh Apache DefaultHttpClient with the same timeouts and
 * headers, optionally routed through the system default proxy, and shut it down when the call
 * ends; Post uses HttpURLConnection instead. Compressed responses are unwrapped according to
 * Content-Encoding before decoding. The shorter overloads only pass null for the referer and
 * cookie arguments, and callers reach every method through the shared instance from getInstance.
 */
package com.daldelor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebContent {

	private static WebContent ref = null;
	private WebContent() {
	}

	public static WebContent getInstance() {
		if (ref == null) {
			synchronized (WebContent.class) {
				if (ref == null) {
					ref = new WebContent();
				}
			}
		}
		return ref;
	}
	/**
	 * Returns the response body decoded with charset. useProxy is unboxed, so a null value throws
	 * NullPointerException. When a cookie store is given, it supplies cookies for the request and
	 * collects any cookies the server sets.
	 */
	public String Get(String url,String charset,Boolean useProxy,String referer,CookieStore cookies) throws Exception {
		HttpParams params = new BasicHttpParams();
		// Uses the host and port that android.net.Proxy reports as default; ExchangeList sets
		// useProxy when its network state is Wap.
		if (useProxy) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),Proxy.getDefaultPort()); 
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// Timeouts are in milliseconds: 50 seconds to connect and 300 seconds of read inactivity.
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSoTimeout(params, 300000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		if (cookies!=null) client.setCookieStore(cookies);
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		get.addHeader("Accept", "*/*");
		get.addHeader("User-Agent",
				"Mozilla/5.0 AppleWebKit/533.1 (KHTML, like Gecko)");
		// An empty referer is treated like null, so no Referer header is sent.
		if (referer!=null&&!referer.equals("")) get.addHeader("Referer",referer);
		
		try {
			HttpResponse response = client.execute(get);
			InputStream stream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			// Only gzip and deflate are unwrapped; any other Content-Encoding, or none, leaves the
			// raw stream in place.
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) { // 如果压缩了就解压缩
				stream = new GZIPInputStream(stream);
			} else if (header != null && header.getValue().equalsIgnoreCase("deflate")) {
				stream = new InflaterInputStream(stream);
			}
			// The return value is computed before the finally block runs, so the body is fully
			// read before the connection manager is shut down.
			return CommonUtil.convertStreamToString(stream,charset);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	public String Get(String url,String charset,Boolean useProxy,String referer) throws Exception {
		return Get(url, charset, useProxy,referer,null);
	}
	public String Get(String url,String charset,Boolean useProxy) throws Exception {
		return Get(url, charset, useProxy,null,null);
	}
	/**
	 * Sends the same request as Get but decodes the body with BitmapFactory, which returns null
	 * when the bytes are not a decodable image.
	 */
	public Bitmap GetImage(String url,Boolean useProxy,String referer,CookieStore cookies) throws Exception {
		HttpParams params = new BasicHttpParams();
		if (useProxy) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),Proxy.getDefaultPort()); 
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSoTimeout(params, 300000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		get.addHeader("Accept", "*/*");
		get.addHeader("User-Agent",
				"Mozilla/5.0 AppleWebKit/533.1 (KHTML, like Gecko)");
		if (referer!=null&&!referer.equals("")) get.addHeader("Referer",referer);
		if (cookies!=null) client.setCookieStore(cookies);
		
		try {
			HttpResponse response = client.execute(get);
			InputStream stream = response.getEntity().getContent();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) { // 如果压缩了就解压缩
				stream = new GZIPInputStream(stream);
			} else if (header != null && header.getValue().equalsIgnoreCase("deflate")) {
				stream = new InflaterInputStream(stream);
			}
			return BitmapFactory.decodeStream(stream);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	public Bitmap GetImage(String url,Boolean useProxy,String referer) throws Exception {
		return GetImage(url, useProxy,referer,null);
	}
	public Bitmap GetImage(String url,Boolean useProxy) throws Exception {
		return GetImage(url, useProxy,null,null);
	}
	
	/**
	 * Sends dataBuff as a form-encoded POST with much shorter timeouts than Get (5 s to connect,
	 * 10 s to read). The reply is always decoded as UTF-8.
	 */
	public String Post(String url, byte[] dataBuff,Boolean useProxy) throws Exception {
		URL postUrl = new URL(url);

		HttpURLConnection conn = (HttpURLConnection) postUrl.openConnection();
		if (useProxy) conn = (HttpURLConnection) postUrl.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(Proxy.getDefaultHost(),Proxy.getDefaultPort())));
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.addRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
		conn.addRequestProperty("Accept-Encoding", "gzip,deflate");

		// The method and doOutput must be set before the first getOutputStream call below, because
		// that call opens the connection.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.getOutputStream().write(dataBuff, 0, dataBuff.length);
		conn.getOutputStream().flush();
		conn.getOutputStream().close();
		InputStream in = conn.getInputStream();
		// gzip and deflate replies are unwrapped; any other encoding is read as it arrives.
		if (conn.getHeaderField("Content-encoding")!=null&&conn.getHeaderField("Content-encoding").equalsIgnoreCase("gzip")){
			in = new GZIPInputStream(in);
		} else if (conn.getHeaderField("Content-encoding")!=null&&conn.getHeaderField("Content-encoding").equalsIgnoreCase("deflate")){
			in = new InflaterInputStream(in);
		}
		return CommonUtil.convertStreamToString(in,"utf-8");
	}

	/**
	 * Encodes the string as UTF-8 bytes, which matches the charset declared in the Content-Type
	 * header.
	 */
	public String Post(String url, String data, Boolean useProxy) throws Exception {
		return Post(url, data.getBytes("UTF-8"), useProxy);
	}

	/**
	 * Sends the same GET as Get, without a referer or cookies, and returns only the entity's
	 * declared Content-Length. HttpClient reports -1 when the server sends none. The body is never
	 * read, and shutting down the client discards it.
	 */
	public long BrushGet(String url,Boolean useProxy) throws Exception {
		HttpParams params = new BasicHttpParams();
		if (useProxy) {
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),Proxy.getDefaultPort()); 
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSoTimeout(params, 300000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(url);
		get.addHeader("Accept-Encoding", "gzip,deflate");
		get.addHeader("Accept", "*/*");
		get.addHeader("User-Agent",
				"Mozilla/5.0 AppleWebKit/533.1 (KHTML, like Gecko)");
		
		try {
			HttpResponse response = client.execute(get);
			return response.getEntity().getContentLength();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
