/*
 * Overrides ShadowActivity.getParent with the activity's own mParent field.
 */
package com.alvenia.jiguang.host;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: getParent() answers the real parent, as for an activity inside a TabActivity. */
@Implements(Activity.class)
public class RealParentActivityShadow extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// Read by reflection, so an activity started inside another sees the parent it was
		// attached to, and a top-level activity gets null.
		return ReflectionHelpers.getField(real, "mParent");
	}
}
