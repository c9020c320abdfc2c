/*
 * A Parcelable record of a display region: duration, start time, X and Y position as floats, and
 * width and height. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class DisplayDTOS
  implements Parcelable
{
  /**
   * Lets Android rebuild instances from a parcel through the Parcel constructor, and allocate
   * typed arrays.
   */
  public static final Parcelable.Creator<DisplayDTOS> CREATOR = new Parcelable.Creator<DisplayDTOS>()
  {
    @Override
    public DisplayDTOS createFromParcel(Parcel parcel)
    {
      return new DisplayDTOS(parcel);
    }

    @Override
    public DisplayDTOS[] newArray(int size)
    {
      return new DisplayDTOS[size];
    }
  };
  public int duration;
  public int height;
  public float posX;
  public float posY;
  public int start;
  public int width;

  public DisplayDTOS()
  {
  }

  /**
   * The read order must match writeToParcel field for field. Moving a read without the matching
   * write shifts values into the wrong fields, for example start being read as duration.
   */
  public DisplayDTOS(Parcel parcel)
  {
    duration = parcel.readInt();
    start = parcel.readInt();
    posX = parcel.readFloat();
    posY = parcel.readFloat();
    width = parcel.readInt();
    height = parcel.readInt();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(duration);
    parcel.writeInt(start);
    parcel.writeFloat(posX);
    parcel.writeFloat(posY);
    parcel.writeInt(width);
    parcel.writeInt(height);
  }
}
