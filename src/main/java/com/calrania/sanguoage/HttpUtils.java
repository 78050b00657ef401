/*
 * Sends form requests with Apache HttpClient. setDefault builds a pooled plain-HTTP client and an
 * empty parameter list, and setSSLMode builds a separate HTTPS-capable client. Callers set model
 * to GET or POST, add pairs with setHttpParam, then call send or sendSSL; both share the pair list
 * and the request and response fields. A response comes back only for status 200, otherwise null.
 * Because state lives in fields, concurrent calls on one instance overwrite each other.
 */
package com.calrania.sanguoage;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * http请求帮助类
 * 
 */
public class HttpUtils {

	private HttpGet httpGet;
	private HttpPost httpPost;
	//存储NameValue参数
	private List<NameValuePair> nameValuePairs;

	/**
	 * HTTP_GET (0) and HTTP_POST (1) choose the request built by send and sendSSL; the default is
	 * POST.
	 */
	public int model = 1;
	
	public long tryConnectWaitTime = 0L;

	private HttpResponse httpResponse = null;

	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;

	/**
	 * 1000 * 20 = 20000 ms, used as both connect and socket read timeout on each client.
	 */
	private final static int timeout = 1000 * 20; // 超时时间

	//普通HTTP请求
	private HttpClient httpclient;
	//安全HTTP请求
	private HttpClient httpclientSSL;

	public int type;

	/**
	 * Only the plain client exists after construction; sendSSL returns null until setSSLMode has
	 * built httpclientSSL.
	 */
	public HttpUtils() {
		// 设置参数：
		this.setDefault();
	}

	/**
	 * Pairs pile up across sends, so callers clear them between requests that need different form
	 * data.
	 */
	public void cleanHttpParam() {
		if (nameValuePairs.size() != 0)
			nameValuePairs.clear();
	}

	/**
	 * Only the plain client is shut down. After this, send fails inside its try block and returns
	 * null until setDefault runs again.
	 */
	public void close() {
		httpclient.getConnectionManager().shutdown();
		httpclient = null;
	}

	/**
	 * Any exception, including an unreachable host or an https URL (only http is registered here),
	 * is printed and yields null.
	 */
	public HttpResponse send(String url) {
		HttpResponse returnResponse = null;
		try {

			switch (model) {
			case HTTP_GET:
				httpGet = new HttpGet(url);

				httpResponse = httpclient.execute(httpGet);

				break;
			case HTTP_POST:
				httpPost = new HttpPost(url);

				// The pairs are URL-encoded as UTF-8 in insertion order; for example ("a","1")
				// then ("b","x y") gives "a=1&b=x+y".
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 开始执行http访问
				httpResponse = httpclient.execute(httpPost);

				break;
			default:
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The returned response still holds a pooled connection until the caller reads or
				// consumes its entity.
				returnResponse = httpResponse;
			} else {

				httpResponse.getEntity().consumeContent(); // 释放连接，放回连接池
				httpResponse.setEntity(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnResponse;
	}

	/**
	 * Does the same as send over httpclientSSL, which can reach both https and http URLs; for POST
	 * it also sets the form Content-Type header itself.
	 */
	public HttpResponse sendSSL(String url) {
		HttpResponse returnResponse = null;
		try {

			switch (model) {
			case HTTP_GET:
				httpGet = new HttpGet(url);
				httpResponse = httpclientSSL.execute(httpGet);

				break;
			case HTTP_POST:
				httpPost = new HttpPost(url);
					httpPost.setHeader("Content-Type",
							"application/x-www-form-urlencoded");

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
				// 开始执行http访问
				httpResponse = httpclientSSL.execute(httpPost);

				break;
			default:
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnResponse = httpResponse;
			} else {

				httpResponse.getEntity().consumeContent(); // 释放连接，放回连接池
				httpResponse.setEntity(null);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return returnResponse;

	}

	/**
	 * Duplicate keys are not merged; each added pair is sent.
	 */
	public void setHttpParam(String key, String value) {
		//新增http访问参数
		nameValuePairs.add(new BasicNameValuePair(key, value));
	}

	/**
	 * 设置为安全模式 使用https
	 */
	public void setSSLMode() {
		// The trust store is loaded empty, but MySSLSocketFactory builds sockets from a TLS
		// context that uses the platform's default trust managers. If any step throws, the error
		// is printed and httpclientSSL keeps its earlier value.
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(hostnameVerifier);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https", sf, 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			// These timeouts still take effect because params is the same object later passed to
			// DefaultHttpClient.
			HttpConnectionParams.setSoTimeout(params, timeout);

			httpclientSSL = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calling it again replaces the client and also swaps in a new empty pair list, so pairs added
	 * earlier are dropped.
	 */
	public void setDefault() {

		// 创建HttpParams以用来设置HTTP参数
		HttpParams httpParams = new BasicHttpParams();

		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);

		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		// 设置重定向
		HttpClientParams.setRedirecting(httpParams, true);

		// 设置参数
		this.nameValuePairs = new ArrayList<NameValuePair>();
		// The pool may hold up to 100 connections at once.
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		// 只注册http协议
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// 使用schemeRegistry创建默认的DefaultHttpClient

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		this.httpclient = new DefaultHttpClient(ccm, httpParams);

	}

	/**
	 * 使用系统默认证书校验的SSL_https套接字工厂
	 */
	private class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Built in the field initializer, before the constructor body, which then runs init(null,
		 * null, null) to use default key and trust managers.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an existing socket, such as one that is already connected.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	// 校验证书中的主机名
	private X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

}
