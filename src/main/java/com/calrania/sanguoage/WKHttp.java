/*
 * Runs a blocking HttpURLConnection request on a new thread and reports the result to a
 * WKHttpCallback on the main thread. getAsync goes through the lazily created shared instance, and
 * get uses the instance it is called on; both end in request. On HTTP 200 the callback receives
 * the whole body. Any other code gives a failure message that carries the code, and an exception
 * gives a fixed network-error message.
 */
package com.calrania.sanguoage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WKHttp {
	private static WKHttp mInstance;
	/**
	 * Bound to the main looper, so the callbacks run on the UI thread whichever thread made the
	 * request.
	 */
	private  Handler handler = new Handler(Looper.getMainLooper());
	public static void getAsync(final String target,final String reqMethod,final WKHttpCallback callback){
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				WKHttp.getInstance(null).request(target, reqMethod, callback);
			}
		}).start();
		
	}
	 public static WKHttp getInstance(Activity activity) {
         if (mInstance == null) {
        	 mInstance = new WKHttp();
         }
         return mInstance;
     }
	 /**
	  * For methods other than GET, the connection is opened for output and an empty body is
	  * written before the response code is read. Body lines are joined with no separator, so a
	  * body of "a\nb" is delivered as "ab".
	  */
	 private void request(String src, String method, final WKHttpCallback callback){
		 
		 if(method.equalsIgnoreCase("GET")){
			 System.out.println(src);
		 }
		 HttpURLConnection urlConnection = null;
		 try{  
			    int code;
			    String result="";
			    URL url = new URL(src);  
			    urlConnection = (HttpURLConnection) url.openConnection();  
			    urlConnection.setRequestMethod(method);  
			    urlConnection.setDoInput(true);  
			    urlConnection.setDoOutput(!method.equalsIgnoreCase("GET"));  
			    urlConnection.setUseCaches(false);  
			    urlConnection.setInstanceFollowRedirects(true);  
			    DataOutputStream wr = null;
			    if (urlConnection.getDoOutput()) {
			    	wr = new DataOutputStream(urlConnection.getOutputStream());  
			    	wr.writeBytes("");  
			    	wr.flush();  
			    	wr.close();
			    }
			    // Sends the request and blocks the worker thread until the status line arrives.
			    code = urlConnection.getResponseCode();    
			    if(code==HttpURLConnection.HTTP_OK){
			    	InputStreamReader  inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String readline="";
				    while((readline=bufferedReader.readLine())!=null){
				    	result += readline;
				    }
				    final String rs = result;
				    // The success callback is only queued here; it runs later on the main thread,
				    // after the reader below has been closed.
				    handler.post(new Runnable() {
				    	@Override
				    	public void run() {
				    		callback.onSuccess(rs);
				    	}
				    });
				    inputStreamReader.close();
			    }else{
			    	final String msg = "服务器回调错误,code="+code;
			    	System.out.println(urlConnection.getResponseMessage());
			    	handler.post(new Runnable() {
				    	@Override
				    	public void run() {
				    		callback.onFail(msg);  
				    	}
				    });
			    }
			  } catch (Exception e) {
			     System.out.println(e.toString());
			     e.printStackTrace();   
			     handler.post(new Runnable() {
			    	@Override
			    	public void run() {
			    		callback.onFail("网络异常");
			    	}
			     });
			  } finally {
			     // Runs on every path, including after an exception, so the connection is always
			     // released.
			     if (urlConnection != null) {
			    	 urlConnection.disconnect();
			     }
			  }
	 }
	 
	 public void get(final String target,final String reqMethod,final WKHttpCallback callback){
			 new Thread(new Runnable() {
				
				@Override
				public void run() {

					WKHttp.this.request(target, reqMethod, callback);
				}
			}).start();
			
		}
}
