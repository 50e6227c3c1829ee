// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

/** An ActionScript array of values; the host makes it with newArray and setObjectAt. */
public class FREArray extends FREObject {
  private final FREObject[] mElements;

  private FREArray(int numElements) {
    super(null);
    mElements = new FREObject[numElements];
  }

  public static FREArray newArray(int numElements) {
    return new FREArray(numElements);
  }

  public long getLength() {
    return mElements.length;
  }

  public FREObject getObjectAt(long index) {
    return mElements[(int) index];
  }

  public void setObjectAt(long index, FREObject value) {
    mElements[(int) index] = value;
  }
}
