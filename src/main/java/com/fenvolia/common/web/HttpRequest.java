/*
 * Fetches text over HTTP in three ways. A DefaultHttpClient handles GET and POST and keeps its
 * cookie store across calls. Plain HttpURLConnection helpers cover the other requests. An
 * off-screen WebView renders a page and hands its HTML back through a JavaScript bridge. The retry
 * variants wrap the single-shot methods in Util.runWithRetries and invoke a callback before each
 * retry. Fields such as response, httpPost, httpGet, ret, webView and caller are overwritten by
 * each call, so concurrent calls on one instance share them.
 */
package com.fenvolia.common.web;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func2;

import android.content.Context;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.AsyncResultHelper.ResultReceivers.ResultReceiver;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.RxThreads;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest{
/**
 * Loads a javascript: URL that passes the page's html element, rewrapped in html tags, to the
 * HtmlViewer bridge. It touches the WebView, so callers post it to the main thread.
 */
private static void getHtml(android.webkit.WebView webView){
    String javascript = "javascript:window.HtmlViewer.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
    webView.loadUrl(javascript);
}
/**
 * Set just before a WebView load or HTML request; the bridge delivers the HTML to whichever
 * receiver is current at that moment.
 */
ResultReceiver caller;
private class MyJavaScriptInterface {

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getHtml(String html) {
        // Called by WebView on its own bridge thread, not the main thread, when the script from
        // getHtml runs.
        caller.setResult(html);
    }

}
    HttpResponse response = null;
    HttpPost httpPost = null;
    HttpGet httpGet = null;
    DefaultHttpClient httpClient;
    HttpContext localContext;
    WebView webView;
    private String ret;
    public void clearCookies(){
    	httpClient.getCookieStore().clear();
    }
    public HttpRequest() {
        this(false);
    }
    /**
     * Both connect and socket timeouts are 10000 ms. With the flag set, https on port 443 uses the
     * browser-compatible hostname verifier through a SingleClientConnManager. In that branch the
     * local httpClient only supplies the params for the client stored in the field.
     */
    public HttpRequest(boolean ignoreSSLCertificates) {
    	HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);

        localContext = new BasicHttpContext();
        if (ignoreSSLCertificates) {
            final X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(verifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(httpClient.getParams(), registry);
            this.httpClient = new DefaultHttpClient(mgr, httpClient.getParams());
        } else {
            this.httpClient = httpClient;
        }
    }

    /**
     * first is the header name and second its value, as getHttpURLConnection applies them.
     */
    public static class Header extends Pair<String,String> {

        /**
         * Constructor for a Pair.
         *
         * @param first  the first object in the Pair
         * @param second the second object in the pair
         */
        public Header(String first, String second) {
            super(first, second);
        }


    };
    /**
     * The cast makes a non-HTTP URL fail with ClassCastException. setRequestProperty replaces
     * earlier values, so a repeated header name keeps its last value.
     */
    private HttpURLConnection getHttpURLConnection(String url, String method, Header... headers) throws IOException {
        URL url_obj = new URL(url);
        URLConnection connection = url_obj.openConnection();
        HttpURLConnection ret = (HttpURLConnection) connection;
        ret.setRequestMethod(method);
        for (Header header : headers) {
            ret.setRequestProperty(header.first, header.second);
        }
        return ret;
    }

    /**
     * Reads the whole body as one string. HttpURLConnection throws from getInputStream for error
     * statuses, and the connection is disconnected either way.
     */
    public String sendNew(String url, String method, Header... headers) throws IOException {
        HttpURLConnection ret = getHttpURLConnection(url, method, headers);
        try {
            InputStream inputStream = ret.getInputStream();
            return readStream(inputStream);
        } finally {
            ret.disconnect();
        }
    }
    public HttpResult sendGetNew(String url) throws IOException {
        URL urlObject = new URL(url);
        HttpURLConnection http = (HttpURLConnection) urlObject.openConnection();
        Util.setupConnection(urlObject, http);
        http.setRequestMethod("GET");
        try {
            InputStream inputStream = http.getInputStream();
            return new HttpResult(readStream(inputStream));
        } finally {
            http.disconnect();
        }
    }
    /**
     * On success the caller owns the returned stream and the connection stays open. It is
     * disconnected here only when opening the stream fails. A chunk length of 0 selects the
     * default chunk size.
     */
    public OutputStream getOutputStream(String url, String method, Header... headers) throws IOException {
        HttpURLConnection ret = getHttpURLConnection(url, method, headers);
        // Streamed, so what is written is sent as the body and closing the stream ends it
        ret.setDoOutput(true);
        ret.setChunkedStreamingMode(0);
        try {
            return ret.getOutputStream();
        } catch (IOException e) {
            ret.disconnect();
            throw e;
        }
    }
    /**
     * readLine drops line terminators and nothing is re-added, so "a\nb" comes back as "ab". Bytes
     * are decoded with the platform default charset.
     */
    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = rd.readLine()) != null) {
            buffer.append(line);
        }
        inputStream.close();
        return buffer.toString();
    }

    /**
     * Only httpPost is aborted, and the check is on httpClient. Any exception, including a null
     * httpPost before the first sendPost, is caught and printed.
     */
    public void abort() {
        try {
            if (httpClient != null) {
                System.out.println("Abort.");
                httpPost.abort();
            }
        } catch (Exception e) {
            System.out.println("Foursquare Intents" + e);
        }
    }
    /**
     * Returns an open stream only for status 200; any other status falls through to null. A
     * failure while connecting is rethrown as a plain IOException without its cause.
     */
    public InputStream getHttpStream(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection urlConn = url.openConnection();
        Util.setupConnection(url,urlConn);
        if (!(urlConn instanceof HttpURLConnection)){
            throw new IOException ("Not an HTTP connection");
        }

        try{
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return httpConn.getInputStream();
            }
        }
        catch (Exception ex){
            throw new IOException ("Error connecting");
        }
        return null;
    }
    public HttpResult sendGet(String url) throws ParseException, IOException {
        return sendGet(url,(List<NameValuePair>)null);
    }
    /**
     * timeout is multiplied by 1000, so 5 is passed as 5000. actionForRetries runs only for
     * attempts with retryCount above 0. A result whose body is null is turned into null.
     */
    public HttpResult sendGet(final String url,final  List<NameValuePair> data,int retries,int timeout,final HttpRequestRetryAction actionForRetries) throws Exception {
    	HttpResult result = (HttpResult)Util.runWithRetries(new Func2<Integer, HttpResult>() {
			
			public HttpResult call(Integer retryCount) throws Exception {
				if(retryCount>0){
					actionForRetries.doAction(retryCount);
				}
				return sendGet(url,data);
			}
		}, retries, timeout*1000);
        return result!=null && result.getResult()!=null ? result : null;
    }
    public HttpResult sendGet(final String url, final int retries, int timeout, final HttpRequestRetryAction actionForRetries) throws Exception {
    	HttpResult result = (HttpResult)Util.runWithRetries(new Func2<Integer, HttpResult>() {
			
			public HttpResult call(Integer retryCount) throws Exception {
				if(retryCount>0){
					actionForRetries.doAction(retryCount);
				}
				return sendGet(url);
			}
		}, retries, timeout*1000);
        return result!=null && result.getResult()!=null ? result : null;
    }
    /**
     * The version pair is added to the caller's own list, so reusing one list across calls sends v
     * once per earlier call.
     */
    public HttpResult sendGet(String url,List<NameValuePair> data, NameValuePair ... headers) throws ParseException, IOException{
    	if(data==null){
    		data = new ArrayList<NameValuePair>();
    	}
    	String fourSquareVersionKey = "v";
    	String fourSquareVersionVal = "20140704";
    	data.add(new BasicNameValuePair(fourSquareVersionKey, fourSquareVersionVal));
    	
    	url+=((url.contains("?"))?"&":"?")+URLEncodedUtils.format(data, "UTF-8");
    	httpGet = new HttpGet(url);
    	if(headers!=null){
    		for (NameValuePair header: headers) {
    			httpGet.setHeader(header.getName(),header.getValue());
			}

    	}
        // Runs without localContext, unlike sendPost, but cookies still go through the client's
        // store.
        response = httpClient.execute(httpGet);
        if (response!=null) {
            ret = EntityUtils.toString(response.getEntity(),"UTF-8");
        }
        HttpResult resultRet= new HttpResult(ret);
        // The retry count is reset to 0 here; the retry overloads return this result as is.
        resultRet.setRetries(0);
        return resultRet;
    }

    @Keep
    public static class Headers extends ArrayList<Header>{

    }
    /**
     * Default headers are set first, so a NameValuePair header with the same name replaces them.
     * The body is chosen in this order: contentText, then data, then file, else an empty string.
     * The response is decoded with its declared charset, or the library default if none is
     * declared.
     */
    public String sendPost(String url, List<NameValuePair> data, String contentText, File file, String conentType, NameValuePair ... headers) throws ParseException, IOException {
        ret =null;
        // This sets the cookie policy on the shared client params, so it also applies to later
        // GETs on this instance.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109 );
        httpPost = new HttpPost(url);
        response=null;
        httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.215 Safari/535.1");
        httpPost.setHeader("Accept", "application/json,text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        String contentDisposition="Content-Disposition";
		// Only file uploads get the Content-Disposition filename and the gzip accept-encoding
		// header.
		if(file!=null){
        	httpPost.setHeader(contentDisposition, "attachment; filename=\"" + file.getName() + "\"");
            httpPost.setHeader("accept-encoding", "gzip");
        }
        if(conentType!=null){
        	httpPost.setHeader("Content-Type", conentType);        		
        }else{
        	httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");        	
        }
        if(headers!=null){
        	for (NameValuePair header: headers) {
        		httpPost.setHeader(header.getName(),header.getValue());
			}
        }
        HttpEntity entity = null;
        try {
            if (contentText != null) {
                entity = new StringEntity(contentText, HTTP.UTF_8);
            } else if (data != null) {
                entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
            } else if (file != null) {
            	entity = new FileEntity(file, conentType);
            } else {
            	entity = new StringEntity("", HTTP.UTF_8);
            }
        } catch (UnsupportedEncodingException e1) {
        }
		httpPost.setEntity(entity);
        // localContext is reused across posts on this instance.
        response=httpClient.execute(httpPost,localContext);
        if (response!=null) {
            ret = EntityUtils.toString(response.getEntity());
        }
        return ret;
    }

	public interface HttpRequestRetryAction {
		void doAction(int retryCount);
	}

    /**
     * A null body gives null. Unlike sendGet, an empty string is still wrapped in an HttpResult.
     */
    public HttpResult sendPost(final String url, final List<NameValuePair> data, final String contentText, final File file, final String conentType, final int retries, int timeout, final HttpRequestRetryAction actionForRetries) throws Exception {
        String response = (String) Util.runWithRetries(new Func2<Integer, String>() {
            @Override
            public String call(Integer retryCount) throws Exception {
                if (retryCount > 0) {
                    actionForRetries.doAction(retryCount);
                }
                return sendPost(url, data, contentText, file, conentType);
            }
        }, retries, timeout * 1000);
        return response == null ? null : new HttpResult(response);
    }
    public HttpResult sendPost(String url, List<NameValuePair> data,String contentText, String conentType, int retries, int timeout,HttpRequestRetryAction actionForRetries) throws Exception {
        return sendPost(url, data,contentText, null, conentType, retries, timeout, actionForRetries);
		
	}
	public HttpResult sendGetWebView(Context context, String source,int timeout) throws IOException {
		return sendGetWebView(context, source, timeout, 0);
	}
	/**
	 * Loads the source in a new WebView on the main thread and waits, bounded by timeout, for
	 * onPageFinished to push the HTML through the bridge. If that wait yields null, a second wait
	 * asks the same WebView for its current HTML. The WebView is then destroyed.
	 */
	public HttpResult sendGetWebView(Context context, final String source,int timeout, final int delayAfterLoadingMs) throws IOException {
		if(Util.isNullOrEmpty(source)){
			// Empty or null source returns a failed result without creating a WebView.
			return new HttpResult("No source").setSuccess(false);
		}
		String ret = AsyncResultHelper.getNoExceptionsStatic(timeout,new Action<ResultReceiver>() {
			
			public void run(final ResultReceiver caller) {
				new MainThreadRunner().post(new Runnable() {
					
					@Override
					public void run() {
			            // The receiver must be stored before loading, because the bridge callback
			            // reads the caller field.
			            HttpRequest.this.caller = caller;
			            webView = new WebView(context);
			            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
					    WebSettings webSettings = webView.getSettings();
					    // JavaScript must be enabled for the javascript: URL in getHtml to reach
					    // the bridge.
					    webSettings.setJavaScriptEnabled(true);
					    webSettings.setDomStorageEnabled(true);
						webSettings.setAllowFileAccess(true);
						webView.setWebViewClient(new WebViewClient() {
					         public void onPageFinished(final WebView view, String url) {
					        	 super.onPageFinished(view, url);
								 // The delay is slept off on an IO thread, and getHtml is then
								 // posted back to the main thread because the WebView may only be
								 // used there.
								 if(delayAfterLoadingMs>0) {
									 RxThreads.runOnIo(() -> {
										 Util.sleep(delayAfterLoadingMs);
										 RxThreads.runOnMain(() -> getHtml(view));

									 });
								 }else{
									 getHtml(view);
								 }
					         }
					    });
						if(source.startsWith("file://")||source.startsWith("http")){
							webView.loadUrl(source);
						}else{
							webView.loadDataWithBaseURL("blarg://ignored", source, "text/html; charset=utf-8", "UTF-8","");

						}
					}
				});
			}
		});
		if(ret==null){
			ret = AsyncResultHelper.getNoExceptionsStatic(timeout,new Action<ResultReceiver>() {
				
				public void run(final ResultReceiver caller) {
					new MainThreadRunner().post(new Runnable() {
						
						@Override
						public void run() {
				            HttpRequest.this.caller = caller;
				            // This reuses the WebView created in the first pass, which may still
				            // be loading.
				            getHtml(webView);
						}
					});
				}
			});
		}
		// Destruction is posted, not awaited, so this method returns before the WebView is
		// destroyed.
		new MainThreadRunner().post(() -> webView.destroy());
		return new HttpResult(ret);
	}
	

	
}
