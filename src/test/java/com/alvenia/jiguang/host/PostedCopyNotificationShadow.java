/*
 * Hands the parent shadow a clone of each posted notification.
 */
package com.alvenia.jiguang.host;

import android.app.Notification;
import android.app.NotificationManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** Host part: notify keeps a copy of the notification, as the system does, so a sender may reuse its object. */
@Implements(NotificationManager.class)
public class PostedCopyNotificationShadow extends ShadowNotificationManager {
	@Implementation
	@Override
	protected void notify(String tag, int id, Notification notification) {
		// With a clone posted, later changes the sender makes to its own object leave the posted
		// one unchanged.
		super.notify(tag, id, notification.clone());
	}
}
