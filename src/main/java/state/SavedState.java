/*
 * Parcelable base for saved view state that stores a parent state. EMPTY marks "no parent":
 * reading a null from a parcel yields EMPTY, and passing EMPTY to the Parcelable constructor
 * stores null.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
	public static final SavedState EMPTY = new SavedState() {
	};

	public final Parcelable superState;

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(superState, flags);
	}

	public SavedState() {
		this.superState = null;
	}

	public SavedState(Parcel source, ClassLoader loader) {
		Parcelable parcelable = source.readParcelable(loader);
		// A null parent read from the parcel becomes EMPTY, so superState is never null on this
		// path.
		superState = parcelable != null ? parcelable : EMPTY;
	}

	public SavedState(Parcelable superState) {
		if (superState == null) {
			throw new IllegalArgumentException("superState must not be null");
		}
		// Converts the EMPTY sentinel back to null. A real null is rejected above.
		this.superState = superState != EMPTY ? superState : null;
	}
}
