/*
 * Turns result codes from a RequestTask into HttpCallBack calls, either through a Handler on the
 * creating thread or directly on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.support.http.HttpCallBack;

class ResponseDispatcher
{
    private Handler handler;

    private HttpCallBack callback;

    public ResponseDispatcher(HttpCallBack callBack)
    {
        this.callback = callBack;
        // A Handler needs a Looper; on a thread without one, handler stays null and dispatch calls
        // deliverMessage right away on the worker thread.
        if (Looper.myLooper() != null)
            this.handler = new CallbackHandler(this);
    }

    /**
     * 调度资源
     */
    protected void dispatch(int what, Object messageObj)
    {
        Message message = null;
        if (handler != null)
        {
            message = handler.obtainMessage(what, messageObj);
        }
        else
        {
            message = new Message();
            message.what = what;
            message.obj = messageObj;
        }
        if (handler != null)
            this.handler.sendMessage(message);
        else
            deliverMessage(message);
    }

    /**
     * 代理调用最终函数<br>
     * 根据保存在Message中的结果调用不同的打调函数
     */
    protected void deliverMessage(Message message)
    {
        // Code 0 starts, 1 passes the result object, and 2 casts obj to Exception; any other code
        // is ignored.
        switch (message.what)
        {
        case 0:
            callback.onHttpStarted();
            break;
        case 1:
            callback.onHttpSuccess(message.obj);
            break;
        case 2:
            callback.onHttpFailure((Exception) message.obj);
            break;
        }
    }
}
