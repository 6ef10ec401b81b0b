package com.alvenia.jiguang.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Host part: gives TabHost.TabSpec back its real behaviour. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
