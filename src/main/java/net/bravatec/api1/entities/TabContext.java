/*
 * Holds three strings, a tab unique id plus a login context and its id, and carries them between
 * Android components as a Parcelable whose write and read order must stay the same.
 */
package net.bravatec.api1.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Api tab context.
 */
public class TabContext implements Parcelable {
  private String loginContext;
  private String loginContextId;
  private String tabUniqueId;

  public String getLoginContext() {
    return loginContext;
  }

  public void setLoginContext(String loginContext) {
    this.loginContext = loginContext;
  }

  public String getLoginContextId() {
    return loginContextId;
  }

  public void setLoginContextId(String loginContextId) {
    this.loginContextId = loginContextId;
  }

  public String getTabUniqueId() {
    return tabUniqueId;
  }

  public void setTabUniqueId(String tabUniqueId) {
    this.tabUniqueId = tabUniqueId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Field order here is loginContext, loginContextId, tabUniqueId; the Parcel constructor reads
   * them back in that same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.loginContext);
    dest.writeString(this.loginContextId);
    dest.writeString(this.tabUniqueId);
  }

  protected TabContext(Parcel in) {
    this.loginContext = in.readString();
    this.loginContextId = in.readString();
    this.tabUniqueId = in.readString();
  }

  /**
   * Create tab context.
   */
  public TabContext(String tabUniqueId, String loginContext, String loginContextId){
    // Arguments come tab id first, unlike the field and parcel order, so callers must pass
    // tabUniqueId before loginContext.
    this.tabUniqueId = tabUniqueId;
    this.loginContext = loginContext;
    this.loginContextId = loginContextId;
  }

  /**
   * Rebuilds TabContext instances and arrays from a Parcel.
   */
  public static final Parcelable.Creator<TabContext> CREATOR = new Parcelable.Creator<TabContext>() {
    @Override
    public TabContext createFromParcel(Parcel source) {
      return new TabContext(source);
    }

    @Override
    public TabContext[] newArray(int size) {
      return new TabContext[size];
    }
  };
}
