/*
 * Feeds a list view from a list of RankingListView.RankData, one row per entry. Rows are numbered
 * from 1 by their position in the list, not by any rank held in the data. getView reuses the row
 * the list hands back when there is one and inflates a new row otherwise. It then fills the row's
 * three texts and sets the flag loaded from the app's assets.
 */
package com.dalrolio.defender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One rank_listview_item row per entry: its rank, name, value and country flag.
 */
public class RankListAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<RankingListView.RankData> mList;

	public RankListAdapter(Context context, ArrayList<RankingListView.RankData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list's order and change if entries
		// move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The row is inflated against the parent for its layout parameters but not attached,
			// since the list attaches it itself.
			row = LayoutInflater.from(mContext).inflate(R.layout.rank_listview_item, parent, false);
		}
		RankingListView.RankData data = mList.get(position);
		((TextView) row.findViewById(R.id.list_text1)).setText(String.valueOf(position + 1));
		((TextView) row.findViewById(R.id.list_text2)).setText(data.strName);
		((TextView) row.findViewById(R.id.list_text3)).setText(data.strValue);
		Bitmap flag = loadFlag(data.strCountry);
		// When no flag loads, the image view is not touched.
		if (flag != null) {
			((ImageView) row.findViewById(R.id.list_country_img)).setImageBitmap(flag);
		}
		return row;
	}

	/**
	 * The flag en/rank/<country>.png, or the global flag when the country is empty or has none.
	 */
	private Bitmap loadFlag(String country) {
		// For example, "fr_FR" tries en/rank/fr_FR.png first, then en/rank/global.png if that
		// asset is missing or does not decode.
		String[] paths = { "en/rank/" + country + ".png", "en/rank/global.png" };
		// An empty country starts the loop at the second path, so only the global flag is tried.
		for (int i = country.length() == 0 ? 1 : 0; i < paths.length; i++) {
			try {
				InputStream is = mContext.getAssets().open(paths[i]);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if (bitmap != null) {
					return bitmap;
				}
			} catch (IOException e) {
				// try the next flag
			}
		}
		// Null only when neither path opens and decodes.
		return null;
	}
}
