package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

// Stand-in for the android-wheel WheelView (kankan.wheel.widget.WheelView): shows the adapter's
// current item; a tap in the upper half steps to the previous item, in the lower half to the next
// (cyclic wheels wrap, others stop at the ends). Every change of the current item, from a tap or
// from setCurrentItem(...), is told to the changing listeners. No scrolling or animation.
public class WheelView extends LinearLayout {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	private WheelViewAdapter adapter;
	private boolean cyclic;
	private int currentItem;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Only the current item is shown, so the count is not used. */
	public void setVisibleItems(int count) {
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Unlike android-wheel, the previous adapter keeps this observer and a null adapter throws
		// here.
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		refresh();
	}

	/** Adds a clicking listener. */
	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** Adds a changing listener. */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Adds a scrolling listener. */
	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Sets the current item (no animation); out-of-range indexes wrap on cyclic wheels and are ignored on others. */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag is ignored here; android-wheel scrolls to the item when it is true.
		int count = itemsCount();
		if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
			return;
		}
		index = (index % count + count) % count;
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showCurrentItem();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The adapter's data changed: clamp the current item and show it again. */
	private void refresh() {
		int count = itemsCount();
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1, false);
		} else {
			showCurrentItem();
		}
	}

	private void showCurrentItem() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View view = itemsCount() > 0 ? adapter.getItem(currentItem, old, this) : null;
		if (view != old) {
			removeAllViews();
			if (view != null) {
				addView(view);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			int old = currentItem;
			setCurrentItem(currentItem + (event.getY() < getHeight() / 2f ? -1 : 1), false);
			if (currentItem != old) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(this, adapter, currentItem);
				}
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		return true;
	}
}
