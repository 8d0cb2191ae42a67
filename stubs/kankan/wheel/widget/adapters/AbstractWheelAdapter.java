package kankan.wheel.widget.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

// Stand-in for android-wheel's AbstractWheelAdapter (kankan.wheel.widget.adapters.AbstractWheelAdapter):
// keeps the data set observers the WheelView registers and tells them of changes.
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	protected void notifyDataChangedEvent() {
		observable.notifyChanged();
	}

	protected void notifyDataInvalidatedEvent() {
		observable.notifyInvalidated();
	}
}
