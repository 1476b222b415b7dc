package pl.com.tt.edsmobile.dashboard.indicators.elronia.components;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Klasa przechowuje serię współrzędnych służących do wyświetlenia trendu na ekranie.
 */
public class DataSeries implements Parcelable {
    /**
     * timestamps and values are parallel lists: index i in both is one sample. Every mutator here
     * changes both together so their sizes stay equal.
     */
    public List<Long> timestamps = new ArrayList<Long>();
    public List<Double> values = new ArrayList<Double>();

    /**
     * Dodaje do serii kolejne próbki.
     *
     * @param timestamps seria współrzędnych czasowych.
     * @param values     seria współrzędnych pionowych.
     * @throws IllegalArgumentException jeżeli któraś z podanych list jest {@code null} lub są różnej długości.
     */
    public synchronized void addSamples(List<Long> timestamps, List<Double> values) {
        if (timestamps == null || values == null) {
            throw new IllegalArgumentException("Żadna z list nie może być null'em.");
        }
        // Both checks run before either addAll, so a rejected call leaves the series unchanged.
        if (timestamps.size() != values.size()) {
            throw new IllegalArgumentException("Listy muszą być tego samego rozmiaru.");
        }

        this.timestamps.addAll(timestamps);
        this.values.addAll(values);
    }

    /**
     * Zwraca największą wartość z serii danych.
     *
     * @return wartość maksymalna z serii danych, {@code null} jeżeli seria danych jest pusta.
     */
    public Double getMaxValue() {
        if (values.size() > 0) {
            // A copy is sorted so the stored order, which pairs each value with its timestamp, is
            // not disturbed.
            List<Double> sorted = new ArrayList<Double>(values);
            Collections.sort(sorted);
            return sorted.get(sorted.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Zwraca najmniejszą wartość z serii danych.
     *
     * @return wartość minimalna z serii danych, {@code null} jeżeli seria danych jest pusta.
     */
    public Double getMinValue() {
        if (values.size() > 0) {
            List<Double> sorted = new ArrayList<Double>(values);
            Collections.sort(sorted);
            return sorted.get(0);
        } else {
            return null;
        }
    }

    public long getTimestamp(int i) {
        return timestamps.get(i);
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public Double getValue(int i) {
        return values.get(i);
    }

    public List<Double> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // Emptiness and size are read from timestamps alone, relying on both lists having the same
        // length.
        return timestamps.isEmpty();
    }

    public void clear() {
        timestamps.clear();
        values.clear();
    }

    public void removeAt(int i) {
        // The index is checked against timestamps only. An out-of-range index throws
        // IllegalArgumentException before either list is touched.
        if (i < 0 || i >= timestamps.size()) {
            throw new IllegalArgumentException("Niepoprawny indeks");
        }

        timestamps.remove(i);
        values.remove(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: timestamps first,
        // then values.
        dest.writeList(timestamps);
        dest.writeList(values);
    }

    public int size() {
        return timestamps.size();
    }

    public DataSeries(Parcel in) {
        // Reads append to the lists created empty by the field initialisers, in the order
        // writeToParcel wrote them.
        in.readList(timestamps, null);
        in.readList(values, null);
    }

    public DataSeries() {
    }


    public static final Creator<DataSeries> CREATOR = new Creator<DataSeries>() {
        public DataSeries createFromParcel(Parcel in) {
            return new DataSeries(in);
        }

        public DataSeries[] newArray(int size) {
            return new DataSeries[size];
        }
    };
}
