/*
 * Exposes a public constructor that passes column names to DataHolder.a.
 */
package app.data.parcel;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderBuilder extends DataHolder.a {
    public DataHolderBuilder(String[] columnNames) {
        super(columnNames);
    }
}
