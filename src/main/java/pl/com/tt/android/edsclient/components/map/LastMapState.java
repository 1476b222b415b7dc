/*
 * Holds a fixed map view state made of a scale, two translation values and a boolean, and makes it
 * Parcelable so Android can flatten and rebuild it. CREATOR hands each Parcel to the Parcel
 * constructor, which must read fields in the same order that writeToParcel writes them.
 */
package pl.com.tt.android.edsclient.components.map;

import android.os.Parcel;
import android.os.Parcelable;

public class LastMapState implements Parcelable {

    public final float scale;
    public final float transXPercentage;
    public final float transYPercentage;
    public final boolean flag;


    public float getScale() {
        return scale;
    }

    public float getTransXPercentage() {
        return transXPercentage;
    }

    public float getTransYPercentage() {
        return transYPercentage;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Arguments come in X, Y, scale order, which differs from the scale-first order used in the
     * Parcel.
     */
    public LastMapState(float transXPercentage, float transYPercentage, float scale, boolean flag) {
        this.transXPercentage = transXPercentage;
        this.transYPercentage = transYPercentage;
        this.scale = scale;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "transXpercentage: " + transXPercentage + "\ntransYpercentage: " + transYPercentage + "\nscale: " + scale;
    }

    @Override
    public int describeContents() {
        //here is not possible to return a file descriptor
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes scale, X, Y, then the flag; the Parcel constructor reads in this exact order, so
        // reordering one side without the other swaps values.
        dest.writeFloat(scale);
        dest.writeFloat(transXPercentage);
        dest.writeFloat(transYPercentage);

        // The flag is stored as an int, 1 for true and 0 for false.
        if (flag) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Constructor used to recreate the object
     */
    public LastMapState(Parcel in) {
        scale = in.readFloat();
        transXPercentage = in.readFloat();
        transYPercentage = in.readFloat();

        // Any nonzero int reads back as true, so only 0 gives false.
        if (in.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }

    }

    public static final Creator<LastMapState> CREATOR = new Creator<LastMapState>() {
        @Override
        public LastMapState createFromParcel(Parcel in) {
            return new LastMapState(in);
        }

        @Override
        public LastMapState[] newArray(int size) {
            return new LastMapState[size];
        }
    };
}
