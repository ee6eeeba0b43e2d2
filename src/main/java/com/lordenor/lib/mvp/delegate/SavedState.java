/*
 * Carries one String next to a view's parent saved state through a Parcel. writeToParcel writes
 * the parent state first and the string after it. The Parcel constructor reads them back in that
 * same order, so the two must stay in step. CREATOR builds instances through that constructor.
 */
package com.lordenor.lib.mvp.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public class SavedState extends AbsSavedState {
    public String data;

    public SavedState(Parcelable superState, String data) {
        super(superState);
        this.data=data;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);

    }
    public SavedState(Parcel in, ClassLoader loader){
        super(in,loader);
        data=in.readString();
    }
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source, ClassLoader loader) {
            // When the caller passes no loader, this class's own loader is used, the same one the
            // one-argument overload uses.
            return new SavedState(source,loader!=null?loader:SavedState.class.getClassLoader());
        }

        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source,SavedState.class.getClassLoader());
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
