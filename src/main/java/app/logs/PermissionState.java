/*
 * Holds a set of permission toggles and a list of selectable servers for a data-binding screen,
 * and notifies observers by property id on each change. The five device toggles (wifi, bluetooth,
 * location, camera, microphone) go through setters that refuse to clear the last one still on, and
 * those setters recompute allGranted. notifications and storage form a pair in which at least one
 * stays on. The public boolean fields can also be written directly, which skips both these rules
 * and the notifications. copy gives a separate state with its own copied items.
 */
package app.logs;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PermissionState extends BaseObservable implements Serializable {
    @NonNull
    public final ObservableField<String> title;
    @NonNull
    public final List<SelectableItem> items;
    public boolean wifi;
    public boolean bluetooth;
    public boolean location;
    public boolean camera;
    public boolean microphone;
    public boolean allGranted;
    public boolean notifications;
    public boolean storage;

    /**
     * Starts with every flag on and an empty title; the given list is kept, not copied.
     */
    public PermissionState(@NonNull List<SelectableItem> items) {
        super();
        this.title = new ObservableField<String>("");
        this.wifi = true;
        this.bluetooth = true;
        this.location = true;
        this.camera = true;
        this.microphone = true;
        this.allGranted = true;
        this.notifications = true;
        this.storage = true;
        this.items = items;
    }

    /**
     * true turns on allGranted and the five device flags and notifies each of their ids;
     * notifications and storage are left alone. false changes no field and only sends id 2, the id
     * the device setters send when they update allGranted.
     */
    public void setAll(boolean allGranted) {
        if (allGranted) {
            this.allGranted = true;
            this.wifi = true;
            this.bluetooth = true;
            this.camera = true;
            this.microphone = true;
            this.location = true;
            // data binding property ids
            notifyPropertyChanged(3);
            notifyPropertyChanged(9);
            notifyPropertyChanged(11);
            notifyPropertyChanged(5);
            notifyPropertyChanged(4);
        }
        notifyPropertyChanged(2);
    }

    @Bindable
    public boolean isWifi() {
        return wifi;
    }

    /**
     * A change goes through only if the new value is true or another of the five device flags is
     * on. Example: with wifi the only one on, setWifi(false) leaves wifi true and allGranted
     * unchanged.
     */
    public void setWifi(boolean wifi) {
        if (wifi || this.bluetooth || this.location || this.camera || this.microphone) {
            this.wifi = wifi;
            this.allGranted = wifi && this.bluetooth && this.location && this.camera && this.microphone;
            notifyPropertyChanged(2);
        }
        // Sent even when the change was refused, so observers re-read the kept value.
        notifyPropertyChanged(3);
    }

    @Bindable
    public boolean isMicrophone() {
        return microphone;
    }

    /**
     * Same rule as setWifi, applied to microphone; allGranted ends true only when all five device
     * flags are on.
     */
    public void setMicrophone(boolean microphone) {
        if (this.wifi || this.bluetooth || this.location || this.camera || microphone) {
            this.microphone = microphone;
            this.allGranted = this.wifi && this.bluetooth && this.location && this.camera && microphone;
            notifyPropertyChanged(2);
        }
        notifyPropertyChanged(4);
    }

    @Bindable
    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        if (this.wifi || this.bluetooth || location || this.camera || this.microphone) {
            this.location = location;
            this.allGranted = this.wifi && this.bluetooth && location && this.camera && this.microphone;
            notifyPropertyChanged(2);
        }
        notifyPropertyChanged(5);
    }

    @Bindable
    public boolean isNotifications() {
        return notifications;
    }

    /**
     * Refuses to turn notifications off while storage is already off, so at least one of the pair
     * stays on; neither flag affects allGranted.
     */
    public void setNotifications(boolean notifications) {
        if (this.storage || notifications) {
            this.notifications = notifications;
        }
        notifyPropertyChanged(7);
    }

    @Bindable
    public boolean isStorage() {
        return storage;
    }

    /**
     * Mirror of setNotifications: storage can go off only while notifications is on.
     */
    public void setStorage(boolean storage) {
        if (storage || this.notifications) {
            this.storage = storage;
        }
        notifyPropertyChanged(8);
    }

    @Bindable
    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        if (this.wifi || bluetooth || this.location || this.camera || this.microphone) {
            this.bluetooth = bluetooth;
            this.allGranted = this.wifi && bluetooth && this.location && this.camera && this.microphone;
            notifyPropertyChanged(2);
        }
        notifyPropertyChanged(9);
    }

    @Bindable
    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        if (this.wifi || this.bluetooth || this.location || camera || this.microphone) {
            this.camera = camera;
            this.allGranted = this.wifi && this.bluetooth && this.location && camera && this.microphone;
            notifyPropertyChanged(2);
        }
        notifyPropertyChanged(11);
    }

    @Bindable
    public boolean isAllGranted() {
        return allGranted;
    }

    /**
     * Compares every flag and the title text, then requires each item here to appear in the other
     * state's list, using SelectableItem.equals.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PermissionState)) return false;

        PermissionState item = (PermissionState) o;

        if (this.wifi != item.wifi) return false;
        if (this.bluetooth != item.bluetooth) return false;
        if (this.location != item.location) return false;
        if (this.camera != item.camera) return false;
        if (this.microphone != item.microphone) return false;
        if (this.allGranted != item.allGranted) return false;
        if (this.notifications != item.notifications) return false;
        if (this.storage != item.storage) return false;
        if (!this.title.get().equals(item.title.get())) return false;

        for (SelectableItem i : this.items) {
            //noinspection RedundantIfStatement
            if (!item.items.contains(i)) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.title.get() != null ? this.title.get().hashCode() : 0;
        result = 31 * result + this.items.hashCode();
        result = 31 * result + (this.wifi ? 1 : 0);
        result = 31 * result + (this.bluetooth ? 1 : 0);
        result = 31 * result + (this.location ? 1 : 0);
        result = 31 * result + (this.camera ? 1 : 0);
        result = 31 * result + (this.microphone ? 1 : 0);
        result = 31 * result + (this.allGranted ? 1 : 0);
        result = 31 * result + (this.notifications ? 1 : 0);
        result = 31 * result + (this.storage ? 1 : 0);
        return result;
    }

    @NonNull
    public PermissionState copy() {
        return new PermissionState(this);
    }

    /**
     * Flags are copied directly, with no notifications. The title gets its own observable field
     * and each item is copied through SelectableItem.copy, so edits to the copy's items don't
     * reach this state.
     */
    public PermissionState(@NonNull PermissionState other) {
        this.wifi = other.wifi;
        this.bluetooth = other.bluetooth;
        this.location = other.location;
        this.camera = other.camera;
        this.microphone = other.microphone;
        this.allGranted = other.allGranted;
        this.notifications = other.notifications;
        this.storage = other.storage;

        this.title = new ObservableField<>("");
        this.title.set(other.title.get());
        this.items = new ArrayList<>();
        for (SelectableItem i : other.items) {
            this.items.add(i.copy());
        }
    }

    /**
     * A server entry that can be switched on or off; it holds its own copy of the server and an
     * observable enabled flag that starts true.
     */
    public static class SelectableItem implements Serializable {
        @NonNull
        public final ObservableField<Boolean> enabled;
        @NonNull
        public final Server setting;

        public SelectableItem(@NonNull Server setting) {
            super();
            this.enabled = new ObservableField<>(true);
            // Rebuilding through ServerBuilder gives this item its own Server object with the same
            // name, address and port as the one passed in.
            this.setting = new Server
                    .ServerBuilder(setting)
                    .build()
            ;
        }

        /**
         * Copies the server again through the constructor, then carries over the current enabled
         * value.
         */
        public SelectableItem copy() {
            final SelectableItem item = new SelectableItem(this.getSetting());
            item.enabled.set(this.enabled.get());
            return item;
        }


        @SuppressWarnings("WeakerAccess")
        @NonNull
        public Server getSetting() {
            return this.setting;
        }

        /**
         * Server equality uses the name only, so two items with the same enabled value and servers
         * of the same name are equal even when address or port differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SelectableItem)) return false;

            SelectableItem that = (SelectableItem) o;

            if (!this.enabled.get().equals(that.enabled.get())) return false;
            //noinspection RedundantIfStatement
            if (!this.setting.equals(that.setting)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = this.enabled.get() != null ? this.enabled.get().hashCode() : 0;
            result = 31 * result + this.setting.hashCode();
            return result;
        }
    }
}
