/*
 * Builds one page of the sticker picker as a row of three image thumbnails, taken from consecutive
 * STICKERS entries. A tap hands that thumbnail's STICKERS position to the editor activity. Only
 * the position travels, not a resource id, so changing the array's order changes which art every
 * page and every later decode shows.
 */
package com.elrovik.face.change;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One page of the sticker pager. Page index 1..4 shows its three pieces of art from STICKERS; a tap
 * on one adds it to the picture.
 */
public class CFragment extends Fragment {

	/** All sticker art, three per page in page order; MainView.addSticker decodes by this position. */
	static final int[] STICKERS = { R.drawable.head1, R.drawable.head2, R.drawable.head3,
			R.drawable.bird1, R.drawable.bird2, R.drawable.bird3,
			R.drawable.goggle1, R.drawable.goggle2, R.drawable.goggle3,
			R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3 };
	static final int PER_PAGE = 3;

	int index;
	Context context;

	public CFragment(int index, Context context) {
		this.index = index;
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout page = new LinearLayout(context);
		for (int i = 0; i < PER_PAGE; i++) {
			// Worked: page index 2 covers positions 3, 4 and 5, which are (2 - 1) * 3 plus 0, 1
			// and 2. Index 1 starts at 0 and index 4 ends at 11, the last entry. The value is
			// final so the click listener can capture it.
			final int position = (index - 1) * PER_PAGE + i;
			ImageView thumbnail = new ImageView(context);
			thumbnail.setImageResource(STICKERS[position]);
			thumbnail.setOnClickListener(new View.OnClickListener() {

				// The tap is passed to the hosting MainEditorScreen, so context must be that
				// activity for the cast to hold.
				@Override
				public void onClick(View v) {
					((MainEditorScreen) context).addStickers(position);
				}
			});
			page.addView(thumbnail);
		}
		return page;
	}
}
