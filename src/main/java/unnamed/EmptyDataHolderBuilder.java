/*
 * A DataHolder builder that takes column names and rejects rows through both overridden add
 * methods; each throws UnsupportedOperationException.
 */
package unnamed;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

public final class EmptyDataHolderBuilder extends DataHolder.Builder
{
    /**
     * The second argument is ignored, and only the column array reaches the super constructor.
     */
    public EmptyDataHolderBuilder(final String[] array, final String s) {
        super(array, null, null);
    }
    
    @Override
    public final DataHolder.Builder withRow(final ContentValues contentValues) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
    
    @Override
    public final DataHolder.Builder a(final HashMap<String, Object> hashMap) {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}
