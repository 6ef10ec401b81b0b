/*
 * Android Handler that passes each message it receives, on its Looper's thread, to the owning
 * ResponseDispatcher's deliverMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler
{
    final ResponseDispatcher dispatcher;

    CallbackHandler(ResponseDispatcher dispatcher)
    {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message message)
    {
        this.dispatcher.deliverMessage(message);
    }
}
