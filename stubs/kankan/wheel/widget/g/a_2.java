package kankan.wheel.widget.g;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for the obfuscated android-wheel AbstractWheelAdapter (kankan.wheel.widget.g.a_2):
// item count a(), item view b(...), and the data set observers the WheelView registers.
public abstract class a_2 implements b_2 {

	private final DataSetObservable observable = new DataSetObservable();

	/** Returns the number of items. */
	public abstract int a();

	/** Returns the view of the item at index, reusing convertView if given. */
	public abstract View b(int index, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void notifyDataChanged() {
		observable.notifyChanged();
	}

	public void notifyDataInvalidated() {
		observable.notifyInvalidated();
	}
}
