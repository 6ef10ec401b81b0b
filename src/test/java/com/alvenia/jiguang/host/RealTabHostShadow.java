package com.alvenia.jiguang.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: gives TabHost back its real behaviour (Robolectric fakes it). */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
