/*
 * Abstract base for pager adapters. It holds a DataSetObservable for change observers and declares
 * the update, count and primary-fragment hooks that subclasses supply.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PagerAdapterBase {

    public final DataSetObservable mObservable = new DataSetObservable();

    public abstract void startUpdate(ViewGroup container);

    public abstract int getCount();

    public abstract void setPrimaryFragment(Fragment primary);
}
