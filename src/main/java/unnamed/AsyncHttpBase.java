/*
 * Holds one shared Apache HttpClient, a fixed pool of five worker threads and a map of pending
 * request futures. The constructor builds the pool and then the client. sendRequest wraps the
 * caller's callback in a ResponseDispatcher, submits a RequestTask to the pool and records the
 * resulting Future under that callback. Each request gets its own child context from
 * getHttpContext, layered over one shared synchronized context.
 */
package unnamed;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpParams;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class AsyncHttpBase
{
    public static final String ENCODING_UTF8   = "UTF-8";
    public static final String VERSION         = "2012.12.10";

    protected boolean logEnabled;

    /** Pending request futures, grouped by the callback that started them. */
    protected Map requestFutures = new WeakHashMap();

    private DefaultHttpClient httpClient;
    private HttpContext httpContext;
    private ThreadPoolExecutor executor;

    public AsyncHttpBase()
    {
        // Five threads cap how many requests this object runs at once, below the eight pooled
        // connections set in initClient; further submissions wait in the executor's queue.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
        initClient();
    }

    protected static String buildUrl(String url, HttpParams params)
    {
        if (params != null)
        {
            return url + "?" + params.toEncodedString();
        }
        return url;
    }

    private void initClient()
    {
        BasicHttpParams params = new BasicHttpParams();
        // 8000 ms is how long a request waits for a free pooled connection; the same value below
        // bounds connecting and each socket read.
        ConnManagerParams.setTimeout(params, 8000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(8));
        ConnManagerParams.setMaxTotalConnections(params, 8);

        HttpConnectionParams.setSoTimeout(params, 8000);
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        // Shared attributes live here; getHttpContext gives each request its own context over it,
        // since a request's context holds its own connection and route.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient = new DefaultHttpClient(cm, params);
    }

    protected DefaultHttpClient getHttpClient()
    {
        return httpClient;
    }

    protected void sendRequest(HttpUriRequest request, String origin, HttpCallBack callBack, Class<?> responseType)
    {
        // The dispatcher is created on the calling thread, so if that thread has a Looper the
        // callbacks later run on it rather than on the pool thread.
        ResponseDispatcher responseDispatcher = new ResponseDispatcher(callBack);
        Future future = this.executor.submit(new RequestTask(request, responseDispatcher, responseType));
        // Futures are grouped per callback in a WeakHashMap and held through WeakReference, so
        // this bookkeeping keeps neither a callback nor a Future reachable on its own.
        List list = (List) this.requestFutures.get(callBack);
        if (list == null)
        {
            list = new LinkedList();
            this.requestFutures.put(callBack, list);
        }
        list.add(new WeakReference(future));
    }

    protected HttpContext getHttpContext()
    {
        // Returns a fresh child context per call: attributes set during one request stay in its
        // child, while lookups of unset names fall back to the shared parent.
        return new BasicHttpContext(httpContext);
    }
}
