/*
 * Background service that polls a server every ten seconds and posts one notification per returned
 * push item. onCreate builds a single shared Notification and starts a MessageThread. Each loop
 * calls getServerMessage, which leaves the reply text in remsg, and then parses that text into a
 * PushResult. For each PushEntity, initNotiIntent must run before the notify call, because it sets
 * the mPendingIntent that the call uses. onDestroy stops the loop.
 */
package com.alvenia.jiguang.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActWebView;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.PushEntity;
import com.alvenia.jiguang.entity.PushResult;
import com.alvenia.jiguang.util.ApplicationUtil;
import com.alvenia.jiguang.util.SharedPreUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MessagePushService extends Service {
    private Notification mNotification = null;
    private NotificationManager mNotifyManager = null;
    private Intent mIntent = null;
    private PendingIntent mPendingIntent = null;
    private MessageThread mMsgThread = null;
    Context context;
    public static double mapX = 0.0;
    public static double mapY = 0.0;
    /**
     * Serves as both the notification id and the PendingIntent request code, and grows by one per
     * posted push so pushes don't replace each other: a batch of two uses 100 and 101, and the
     * next push uses 102.
     */
    private int messageNotificationID = 100;

    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.context = this;
        this.mNotification = new Notification(R.drawable.icon, getString(R.string.app_name) + "推送", System.currentTimeMillis());
        // Sound and vibration come from the system defaults, and auto-cancel removes the
        // notification when it is tapped.
        this.mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        this.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        this.mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.mNotification.vibrate = new long[]{0, 100, 200, 300};

        if (this.mMsgThread == null) {
            this.mMsgThread = new MessageThread();
            this.mMsgThread.isRunning = true;
            this.mMsgThread.start();
        }
    }

    /**
     * Shared between getServerMessage and the polling loop. The value "0" means no data, whether
     * from no network, a non-200 reply or an exception.
     */
    private String remsg = "0";

    public void getServerMessage() {
        final SharedPreferences prefs = getSharedPreferences("cookie", Context.MODE_PRIVATE);
        try {
            // Reset before every poll so that a failed or offline request leaves "0" instead of
            // the previous reply, which would otherwise be posted again.
            remsg = "0";
            if (ApplicationUtil.isNetWorkConnected(this)) {
                prefs.getString("push", "1");
                String uid = SharedPreUtil.getUser(context).getId();
                String url = ShareToken.getHttpUrl("/Service/PropelList.aspx?type=1&ComID=30&userid=" + uid + "&Position=123&MCode=3123");
                remsg = requestByHttpGet(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String mPushUri;
    String mPushUriVal;

    /**
     * Chooses the target screen from the numeric typeid. Type 0 opens ActWebView with code and
     * token_key extras, the latter a URL ending in propelid. Type 2 opens ActYouHuiDetail with
     * couponsid taken from CorrelativeID. Any other value opens ActWebView with no extras.
     */
    public void initNotiIntent(PushEntity push) {

        int type = Integer.parseInt(push.getTypeid());
        Bundle extras = new Bundle();
        mIntent = new Intent(this, ActWebView.class);
        switch (type) {
            case 0:
                extras.putString("code", "推送消息");
                extras.putString("token_key", ShareToken.getHttpUrl("/System/Propel/PropeShow.aspx?id=") + push.getPropelid());
                break;
            case 2:
                mIntent = new Intent(this, ActYouHuiDetail.class);
                extras.putString("couponsid", push.getCorrelativeID());
                break;
            default:
                break;
        }
        mIntent.putExtras(extras);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the current id as request code together with FLAG_UPDATE_CURRENT gives each push
        // its own PendingIntent carrying these extras.
        this.mPendingIntent = PendingIntent.getActivity(this.context, this.messageNotificationID,
                this.mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the body decoded as UTF-8 only for status 200. Any other status returns "0", and
     * network errors propagate to the caller.
     */
    public String requestByHttpGet(String path) throws Exception {
        String result = "0";
        HttpGet httpGet = new HttpGet(path);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResp = httpClient.execute(httpGet);
        if (httpResp.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
        }
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    class MessageThread extends Thread {
        public boolean isRunning = true;

        public void run() {
            while (isRunning) {
                try {
                    getServerMessage();
                    String serverMsg = remsg;
                    if (serverMsg != null) {
                        if (!"0".equals(serverMsg) && !serverMsg.equals("")) {

                            PushResult wrapper = null;
                            try {
                                wrapper = JSON.parseObject(serverMsg, PushResult.class);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // A parse failure leaves wrapper null, so the batch is skipped until
                            // the next poll.
                            if (wrapper != null && wrapper.getRows().size() > 0) {
                                for (PushEntity push : wrapper.getRows()) {

                                    initNotiIntent(push);
                                    mNotification.setLatestEventInfo(MessagePushService.this, context.getString(R.string.app_name) + "推送", push.getPtitle(), mPendingIntent);
                                    mNotifyManager.notify(messageNotificationID, mNotification);
                                    messageNotificationID++;
                                }
                            }
                        }
                    }

                    // The ten-second pause between polls. An interrupt from onDestroy ends it
                    // early, after which the while check sees isRunning is false and exits.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.mMsgThread != null) {
            // The flag is cleared before the interrupt, so the woken thread already finds
            // isRunning false.
            this.mMsgThread.isRunning = false;
            this.mMsgThread.interrupt();
        }
    }
}
