/*
 * Carries payment details and can cross process boundaries as a Parcelable. writeToParcel writes
 * seven fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * level and trial are not parceled, so after a round trip they are 0 and null.
 */
package com.youku.playerservice.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public class PayInfo implements Parcelable {
    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }

        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }
    };
    public ArrayList<String> options;
    public boolean free;
    public String productId;
    public String title;
    public String price;
    public String currency;
    public int level;
    public String payType;
    public PayInfo.Trial trial;

    public PayInfo() {
    }

    /**
     * The read order must match writeToParcel exactly: productId, title, options, free, currency,
     * price, payType. Swapping two reads would shift every later value.
     */
    public PayInfo(Parcel in) {
        this.productId = in.readString();
        this.title = in.readString();
        this.options = in.readArrayList(String.class.getClassLoader());
        // free is written as 1 or 0, and any int other than 1 reads back as false.
        this.free = in.readInt() == 1;
        this.currency = in.readString();
        this.price = in.readString();
        this.payType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.title);
        dest.writeList(this.options);
        dest.writeInt(this.free ? 1 : 0);
        dest.writeString(this.currency);
        dest.writeString(this.price);
        dest.writeString(this.payType);
    }

    /**
     * Trial offer details, held only in memory because the enclosing parcel never writes them.
     */
    @MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")public static class Trial {
        public int trialPrice;
        public String description;
        public String name;
        public int days;

        public Trial() {
        }
    }
}
