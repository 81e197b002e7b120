package com.taobao.top.android.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Handles the callback URI given to this activity; subclasses supply the client through a() and
 * get the failures through onError() and onAuthException().
 */
public abstract class AuthActivity extends Activity
{
    // 回调URL的FRAGMENT形如 key1=value1&key2=value2
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        com.taobao.top.android.c client = a();
        Uri callbackUri = Uri.parse(client.c());
        if (uri != null) {
            // Only a URI matching the client's callback URI in scheme, host, port and path is
            // handled; a null URI or any other URI is ignored.
            if (uri.getScheme().equals(callbackUri.getScheme())
                    && uri.getHost().equals(callbackUri.getHost())
                    && uri.getPort() == callbackUri.getPort()
                    && uri.getPath().equals(callbackUri.getPath())) {
                String error = uri.getQueryParameter("error");
                // 如果返回错误
                if (error != null) {
                    String errorDescription = uri.getQueryParameter("error_description");
                    c newApiError = new c();
                    newApiError.a(error);
                    newApiError.b(errorDescription);
                    onError(newApiError);
                    return;
                }
                
                String fragment = uri.getFragment();
                // Pairs that don't split into exactly two parts are dropped, e.g. "k" or "k=a=b".
                String[] pairs = fragment.split("&");
                Bundle bundle = new Bundle();
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue != null && keyValue.length == 2) {
                        bundle.putString(keyValue[0], keyValue[1]);
                    }
                    
                }
                a token = com.taobao.top.android.b.a(bundle);
                b callable = new b(this, client);
                List<b> list = new ArrayList<b>();
                list.add(callable);
                // invokeAll blocks until the single task ends, so onCreate waits for its Date.
                ExecutorService es = Executors.newSingleThreadExecutor();
                try {
                    List<Future<Date>> futures;
                    futures = es.invokeAll(list);
                    // The task's Date goes onto the token before the token is handed to the
                    // client.
                    token.a(futures.get(0).get());
                    client.a(token);
                } catch (Exception e) {
                    // Any exception from the task, the wait or the hand-off ends here and goes to
                    // onAuthException; before client.a(token) it means the token is not stored.
                    com.taobao.top.android.auth.d apiError = new d(e);
                    onAuthException(apiError);
                } finally {
                    es.shutdown();
                }
            }
        }
    }
    
    protected abstract com.taobao.top.android.c a();

    /** The callback URI carried an error (error, error_description). */
    protected abstract void onError(c error);

    /** Getting or storing the token failed. */
    protected abstract void onAuthException(d e);
}
