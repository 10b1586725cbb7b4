package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solmerix.controller.pinnedheader.PinnedHeaderListView;

/**
 * Basically we need to merge sections and items in one list and then slice it
 * as requested.
 */
public abstract class SectionedListAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderProvider {
	/**
	 * Rows are laid out as one header per section followed by its items, so a section with n items
	 * takes n + 1 positions. Example: sections of 2 and 3 items give 7 rows, with headers at 0 and
	 * 3.
	 */
	private SparseArray<Integer> sectionIndexCache = new SparseArray<Integer>();
	private SparseArray<Integer> itemIndexCache = new SparseArray<Integer>();
	private SparseArray<Integer> rowCountCache = new SparseArray<Integer>();
	/**
	 * -1 means not yet computed. Both notify methods reset these counts and all three caches, so
	 * call one of them after the data changes or old positions are served.
	 */
	private int cachedCount = -1;
	private int cachedSectionCount = -1;
	private static int defaultSectionType = 0;
	private static int defaultItemType = 0;


	public abstract int getSectionCount();

	private int getCachedSectionCount() {
		if (cachedSectionCount >= 0) {
			return cachedSectionCount;
		} else {
			cachedSectionCount = getSectionCount();
			return cachedSectionCount;
		}
	}

	public abstract int getItemCount(int section);

	private int getCachedItemCount(int section) {
		Integer count = rowCountCache.get(section);
		if (count != null) {
			return count;
		} else {
			int c = getItemCount(section);
			rowCountCache.put(section, c);
			return c;
		}
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int count = 0;
		// Headers are checked in order. Once count passes position without a match, position lies
		// inside an earlier section's items. Positions past the last row return false.
		for (int i = 0; i < getCachedSectionCount(); i++) {
			if (position == count) { // first element
				return true;
			}
			else if (position < count) {
				return false;
			}
			count += getCachedItemCount(i) + 1;
		}
		return false;
	}

	@Override
	public int getSectionViewType(int sectionIndex) {
		return defaultSectionType;
	}


	@Override
	public abstract View getSectionView(int sectionIndex, View convertView,
			ViewGroup parent);

	public int getSectionViewTypeCount() {
		return 1;
	}

	@Override
	public final int getSectionIndex(int position) {
		Integer index = sectionIndexCache.get(position);
		if (index == null) {
			int count = 0;
			for (int i = 0; i < getCachedSectionCount(); i++) {
				int size = getCachedItemCount(i) + 1;
				if (position >= count && position < count + size) {
					sectionIndexCache.put(position, i);
					return i;
				}
				count += size;
			}
			// A position outside every section falls back to section 0 and is not cached.
			return 0;
		} else {
			return index;
		}
	}



	public abstract long getItemIdAt(int sectionIndex, int itemIndex);


	public abstract Object getItemAt(int sectionIndex, int itemIndex);


	public abstract View getItemView(int sectionIndex, int itemIndex,
			View convertView, ViewGroup parent);

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getItemViewTypeAt(int sectionIndex, int itemIndex) {
		return defaultItemType;
	}

	public int getItemIndexInSection(int position) {
		Integer index = itemIndexCache.get(position);
		if (index == null) {
			int count = 0;
			for (int i = 0; i < getCachedSectionCount(); i++) {
				int size = getCachedItemCount(i) + 1;
				if (position >= count && position < count + size) {
					// Subtracting one skips the header row, so a header gives -1 and the first
					// item 0. With sections of 2 and 3 items, position 5 gives 5 - 3 - 1 = 1.
					int c = position - count - 1;
					itemIndexCache.put(position, c);
					return c;
				}
				count += size;
			}
			return 0;
		} else {
			return index;
		}
	}

	// /////////////////////////////////////////////////////////////////
	// BaseAdapter
	// /////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		if (cachedCount >= 0) {
			return cachedCount;
		} else {
			int count = 0;
			for (int i = 0; i < getCachedSectionCount(); i++) {
				count += getCachedItemCount(i) + 1;
			}
			cachedCount = count;
			return count;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return getItemAt(getSectionIndex(position),
				getItemIndexInSection(position));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return getItemIdAt(getSectionIndex(position),
				getItemIndexInSection(position));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public final int getItemViewType(int position) {
		// With the defaults, headers report 1 + 0 = 1 and items report 0, which stays within the 2
		// types that getViewTypeCount declares.
		return isSectionHeader(position) ? getItemViewTypeCount()
				+ getSectionViewType(getSectionIndex(position))
				: getItemViewTypeAt(getSectionIndex(position),
						getItemIndexInSection(position));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return isSectionHeader(position) ? getSectionView(
				getSectionIndex(position), convertView, parent) : getItemView(
				getSectionIndex(position), getItemIndexInSection(position),
				convertView, parent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public final int getViewTypeCount() {
		return getSectionViewTypeCount() + getItemViewTypeCount();
	}


	// /////////////////////////////////////////////////////////////////
	// NotifyDataSetChanged
	// /////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// The caches are cleared before super notifies, so observers that query again during the
		// callback get fresh counts.
		sectionIndexCache.clear();
		itemIndexCache.clear();
		rowCountCache.clear();
		cachedCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#notifyDataSetInvalidated()
	 */
	@Override
	public void notifyDataSetInvalidated() {
		sectionIndexCache.clear();
		itemIndexCache.clear();
		rowCountCache.clear();
		cachedCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetInvalidated();
	}

}
