/*
 * Parcelable creator for ObservableRecyclerView.SavedState. It rebuilds a state through the
 * two-argument constructor, passing null as the second argument, and allocates arrays of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public final class SavedStateCreator2 implements Parcelable.Creator<ObservableRecyclerView.SavedState> {
   @Override
   public ObservableRecyclerView.SavedState createFromParcel(Parcel parcel) {
      return new ObservableRecyclerView.SavedState(parcel, null);
   }

   @Override
   public ObservableRecyclerView.SavedState[] newArray(int size) {
      return new ObservableRecyclerView.SavedState[size];
   }
}
