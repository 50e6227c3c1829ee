// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The runtime calls the functions of getFunctions by name. The activity and the status events are
 * the host's part: it sets the one and reads the others.
 */
public abstract class FREContext {
  private Activity mActivity;
  private final List<String[]> mStatusEvents = new ArrayList<>();

  public abstract Map<String, FREFunction> getFunctions();

  public abstract void dispose();

  public Activity getActivity() {
    return mActivity;
  }

  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  /** Each event is kept as {code, level}, in order, for the host to read. */
  public void dispatchStatusEventAsync(String code, String level) {
    mStatusEvents.add(new String[] {code, level});
  }

  public List<String[]> getStatusEvents() {
    return mStatusEvents;
  }
}
