/*
 * Supplies the emoticon pad's cells from an array of drawable ids; each cell's position is its
 * index in that array and is what insertEmoticon receives.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The emoticon pad: one image a cell; a tap inserts that emoticon. */
final class EmoticonGridAdapter extends BaseAdapter {
	private final SendMessageActivity activity;
	private final int[] icons;

	EmoticonGridAdapter(final SendMessageActivity activity, final int[] icons) {
		this.activity = activity;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(final int position) {
		return icons[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Recycled cells are reused, and a fresh tap listener is set on every bind so the position
		// matches the cell's current slot.
		final ImageView cell = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		cell.setImageResource(icons[position]);
		cell.setOnClickListener(new EmoticonTapListener(activity, position));
		return cell;
	}
}
