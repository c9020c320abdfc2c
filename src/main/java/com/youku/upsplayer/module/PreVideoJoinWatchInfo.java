/*
 * A Parcelable holder for a show id, a type and a video id.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class PreVideoJoinWatchInfo
  implements Parcelable
{
  /**
   * Creates instances through the Parcel constructor, and arrays of the requested size, when
   * Android unparcels this type.
   */
  public static final Parcelable.Creator<PreVideoJoinWatchInfo> CREATOR = new Parcelable.Creator<PreVideoJoinWatchInfo>()
  {
    @Override
    public PreVideoJoinWatchInfo createFromParcel(Parcel parcel)
    {
      return new PreVideoJoinWatchInfo(parcel);
    }

    @Override
    public PreVideoJoinWatchInfo[] newArray(int size)
    {
      return new PreVideoJoinWatchInfo[size];
    }
  };
  public String showId;
  public String type;
  public String videoId;

  public PreVideoJoinWatchInfo()
  {
  }

  public PreVideoJoinWatchInfo(Parcel parcel)
  {
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
  }
}
