/*
 * Carries a tabular trends request (server, iess string and aggregation types) between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: server as Serializable, iess, the flag as one byte, then the aggregation
 * types as an int array of enum ordinals. Lombok's @Data adds accessors, equals, hashCode and
 * toString.
 */
package pl.com.tt.android.edsclient.components.trends;

import android.os.Parcel;
import android.os.Parcelable;

import model.AggregationType;

import app.model.ServerDto;

import lombok.Data;

@Data
public class TabularRequestModel implements Parcelable {

    public ServerDto serverDto;
    public String iess;
    public AggregationType[] aggregationFunctions;
    public boolean containsAggregationFunction;

    public TabularRequestModel(ServerDto serverDto, String iess, AggregationType[] aggregationFunctions) {
        this.serverDto = serverDto;
        this.iess = iess;
        this.aggregationFunctions = aggregationFunctions;
        // The flag always starts false here; it changes only later, through the field or its
        // setter.
        this.containsAggregationFunction = false;
    }

    public static final Creator<TabularRequestModel> CREATOR = new Creator<TabularRequestModel>() {
        @Override
        public TabularRequestModel createFromParcel(Parcel in) {
            return new TabularRequestModel(in);
        }

        @Override
        public TabularRequestModel[] newArray(int size) {
            return new TabularRequestModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(serverDto);
        dest.writeString(this.iess);
        dest.writeByte((byte) (containsAggregationFunction ? 1 : 0));
        // Enums are sent as ordinals, so types at ordinals 0 and 2 become {0, 2}; reordering
        // AggregationType constants changes what an existing parcel decodes to, and a null array
        // throws here.
        int[] intArray = new int[aggregationFunctions.length];
        for (int i = 0; i < aggregationFunctions.length; i++)
            intArray[i] = aggregationFunctions[i].ordinal();
        dest.writeIntArray(intArray);
    }

    public TabularRequestModel(Parcel in) {
        this.serverDto = (ServerDto) in.readSerializable();
        this.iess = in.readString();
        this.containsAggregationFunction = in.readByte() != 0;
        int[] intArray = in.createIntArray();
        aggregationFunctions = new AggregationType[intArray.length];
        // Each ordinal indexes values(), so an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < intArray.length; i++)
            aggregationFunctions[i] = AggregationType.values()[intArray[i]];
    }
}
