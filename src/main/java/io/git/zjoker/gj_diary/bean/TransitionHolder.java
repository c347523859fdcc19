/*
 * Carries a pair of indices, a pair of alpha values and the grid's text sizes, colours and
 * padding across a Parcel, so they can travel in an
 * Intent or saved state; the Parcel constructor and writeToParcel must keep the same field order.
 */
package io.git.zjoker.gj_diary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TransitionHolder implements Parcelable {


    public int fromIndex;

    public int toIndex;

    public float fromAlpha;
    public float toAlpha;
    public float titleTextSize, contentTextSize;
    public int titleTextColor, contentTextColor;
    public int[] padding;

    public TransitionHolder() {
    }

    public TransitionHolder(Parcel in) {
        fromIndex = in.readInt();
        toIndex = in.readInt();
        fromAlpha = in.readFloat();
        toAlpha = in.readFloat();
        titleTextSize = in.readFloat();
        contentTextSize = in.readFloat();
        titleTextColor = in.readInt();
        contentTextColor = in.readInt();
        padding = in.createIntArray();
    }

    public static final Creator<TransitionHolder> CREATOR = new Creator<TransitionHolder>() {
        @Override
        public TransitionHolder createFromParcel(Parcel in) {
            return new TransitionHolder(in);
        }

        @Override
        public TransitionHolder[] newArray(int size) {
            return new TransitionHolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor.
        dest.writeInt(fromIndex);
        dest.writeInt(toIndex);
        dest.writeFloat(fromAlpha);
        dest.writeFloat(toAlpha);
        dest.writeFloat(titleTextSize);
        dest.writeFloat(contentTextSize);
        dest.writeInt(titleTextColor);
        dest.writeInt(contentTextColor);
        dest.writeIntArray(padding);
    }
}
