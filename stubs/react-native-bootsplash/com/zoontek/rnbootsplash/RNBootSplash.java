// Stand-in for react-native-bootsplash's RNBootSplash: the real one needs the API 31 splash-screen
// resources, which Debian's aapt and framework-res can't build. No splash screen is shown here.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplash {
  public static void init(Activity activity) {
  }
}
