/*
 * Runnable that runs one HTTP request on a pool thread. It reports start, executes the request
 * through the client and context taken from the HttpClientAsync instance, and reports success or
 * failure through a ResponseDispatcher using message codes 0, 1 and 2. A 200 body is passed on as
 * a string, or parsed with fastjson into responseType when one is given. IOExceptions other than
 * unknown-host and socket errors are retried for as long as the client's retry handler allows;
 * when it stops, the last cause is rethrown unchecked and reported as a failure by run.
 */
package unnamed;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.support.http.HttpClientAsync;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

class RequestTask implements Runnable
{
    private AbstractHttpClient client;
    private HttpContext context;
    private HttpUriRequest request;
    private ResponseDispatcher listener;
    private int retryCount;

    Class responseType;

    public RequestTask(HttpUriRequest request, ResponseDispatcher listener, Class responseType)
    {
        this.responseType = responseType;
        this.request = request;
        this.listener = listener;
        this.client = HttpClientAsync.getInstance().getHttpClient();
        this.context = HttpClientAsync.getInstance().getHttpContext();
    }

    private void executeRequest() throws IOException
    {
        // On an interrupted pool thread, for example one whose Future was cancelled with
        // interruption, the request is skipped and only logged; no success or failure is
        // dispatched in that case.
        if (!Thread.currentThread().isInterrupted())
        {
            HttpResponse r = this.client.execute(this.request, this.context);
            StatusLine status = r.getStatusLine();
            String entityContent = null;
            HttpEntity entity = r.getEntity();
            if (entity != null)
                entityContent = EntityUtils.toString(entity, AsyncHttpBase.ENCODING_UTF8);
            dispatchResponse(status, entityContent);
        }
        else
        {
            Log.d(AsyncHttpBase.class.getSimpleName(), "Canceled http: " + this.request.getURI().toString());
        }
    }

    private void dispatchResponse(StatusLine statusLine, String content)
    {
        int statusCode = statusLine.getStatusCode();
        if (listener != null)
        {
            // Only status 200 counts as success; any other code, including other 2xx codes,
            // becomes an HttpResponseException carrying the code and body, so a 404 dispatches
            // code 2 with that exception.
            if (statusCode == HttpStatus.SC_OK)
            {
                if (this.responseType == null)
                {
                    this.listener.dispatch(1, content);
                }
                else
                {
                    this.listener.dispatch(1, JSON.parseObject(content, this.responseType));
                }
            }
            else
            {
                this.listener.dispatch(2, new HttpResponseException(statusCode, content));
            }

        }
    }

    private void executeWithRetry()
    {
        boolean retry = true;

        IOException cause = null;
        HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
        while (retry)
        {
            try
            {
                executeRequest();
                return;
            }
            catch (UnknownHostException unknownHostException)
            {
                if (this.listener != null)
                    this.listener.dispatch(2, unknownHostException);
                return;
            }
            catch (SocketException socketException)
            {
                if (this.listener != null)
                    this.listener.dispatch(2, socketException);
                return;
            }
            catch (IOException ioException)
            {
                cause = ioException;
                this.retryCount += 1;
                // retryCount holds the number of failed attempts so far; the handler gets the
                // exception, that count and the context, and returns false to end the loop.
                retry = retryHandler.retryRequest(cause, this.retryCount, this.context);
            }
            catch (NullPointerException nullPointerException)
            {
                // A NullPointerException thrown inside the client is turned into an IOException so
                // the same retry handler can judge it.
                cause = new IOException("NPE in HttpClient" + nullPointerException.getMessage());
                this.retryCount += 1;
                retry = retryHandler.retryRequest(cause, this.retryCount, this.context);
            }
        }

        // Once retries stop, the last cause is wrapped in a ConnectException and thrown undeclared
        // through sneakyRethrow; run catches it as an Exception and dispatches code 2.
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        try
        {
            throw ex;
        }
        catch (Throwable e)
        {
            RequestTask.<RuntimeException>sneakyRethrow(e);
        }

    }

    @Override
    public void run()
    {
        try
        {
            // Code 0 triggers onHttpStarted before any network work begins.
            if (this.listener != null)
                this.listener.dispatch(0, null);
            if (HttpClientAsync.getInstance().isPrintLog())
                Log.i(AsyncHttpBase.class.getSimpleName(), "HttpMethod: " + this.request.getMethod() + ", url: " + this.request.getURI().toString());
            executeWithRetry();
        }
        catch (Exception ex)
        {
            if (this.listener != null)
            {
                this.listener.dispatch(2, ex);
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable cause) throws T
    {
        throw (T) cause;
    }

}
