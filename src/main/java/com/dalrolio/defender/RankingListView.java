/*
 * Shows an Android leaderboard overlay for two categories, stage (0) and battle (any other value),
 * and a name-entry field, all kept in static state. CreateListView parses a JSON response on the
 * UI thread into that category's row list and a self entry, then fills the header and list. The
 * Display and Hide methods reuse that cached data and toggle one shared overlay view without
 * parsing anything. The overlay and the edit field are each inflated once and added straight to
 * the activity's decor view. GetTextFieldText reads the field on the calling thread, so
 * CreateInputTextField's posted work must already have run.
 */
package com.dalrolio.defender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RankingListView
{
	/**
	 * One leaderboard row held as display strings; the value is shown exactly as received.
	 */
	public static class RankData
	{
		public String strCountry;
		public String strName;
		public String strValue;
	}
	static private View mRankView = null;
	static private View mNameEditText = null;
	static private ArrayList<RankData> mStageRankData = new ArrayList();
	static private ArrayList<RankData> mBattleRankData = new ArrayList();
	static private RankData mSelfStageData = null;
	/**
	 * Stays -1 until a response for that category has been parsed; the header draws nothing while
	 * the matching self data is still null.
	 */
	static private int mSelfStageRank = -1;
	static private RankData mSelfBattleData = null;
	static private int mSelfBattleRank = -1;
	static private String mSelfName = "";
	
	public static String GetCountry()
	{
		// Yields a code such as "en_US", which is used as the flag asset name for a self row that
		// is missing from the list.
		return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	}
	
	// Entry layout: [name, value, country]
	static private RankData getUserRankData(JSONArray data) throws JSONException
	{
		RankData rankData = new RankData();
		rankData.strName = data.getString(0);
		rankData.strValue = data.getString(1);
		rankData.strCountry = data.getString(2);
		return rankData;
	}

	/**
	 * Builds a new adapter over the shared list on each call, so the view shows whatever that list
	 * holds at that moment.
	 */
	static private void freshListView(int rankCategory)
	{
		TextView textType = (TextView)mRankView.findViewById(R.id.list_title3);
		if (rankCategory == 0)
			textType.setText(Defender.GetRootActivity().getResources().getString(R.string.rank_stage));
		else
			textType.setText(Defender.GetRootActivity().getResources().getString(R.string.rank_score));		
		ArrayList<RankData> list;
		if (rankCategory == 0)
			list = mStageRankData;
		else
			list = mBattleRankData;
		ListView listView = (ListView)mRankView.findViewById(R.id.ListView01);
		listView.setAdapter(new RankListAdapter(Defender.GetRootActivity(), list));
	}
	
	// type: 0 = stage, otherwise battle
	static private void freshHeaderView(int selfRank, int type)
	{
		RankData info;
		if (type == 0)
			info = mSelfStageData;
		else
			info = mSelfBattleData;
		// When there is no self data, the header views keep whatever the other category last wrote
		// into them.
		if (info != null)
		{
			TextView textView1 = (TextView)mRankView.findViewById(R.id.self_rank);
			textView1.setText(String.valueOf(selfRank));
			
			TextView textView2 = (TextView)mRankView.findViewById(R.id.self_name);
			textView2.setText(info.strName);

			TextView textView3 = (TextView)mRankView.findViewById(R.id.self_value);
			textView3.setText(info.strValue);
			
			ImageView imageView = (ImageView)mRankView.findViewById(R.id.self_country);
			
			String imgPath;
			// An empty country code maps to the global flag; for example "en_US" maps to
			// "en/rank/en_US.png".
			if (info.strCountry.length() == 0)
				imgPath = "en/rank/global.png";
			else
				imgPath = String.format("en/rank/%s.png", info.strCountry);
			InputStream is;			
			Bitmap bitmap = null;
			try {
				is = Defender.GetRootActivity().getResources().getAssets().open(imgPath);
				bitmap  = BitmapFactory.decodeStream(is);
				is.close();				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing asset (open throws IOException) or a failed decode (null bitmap) falls
			// back to the global flag; if that also fails, the image view keeps its previous
			// image.
			if (bitmap == null)
			{
				try {
					is = Defender.GetRootActivity().getResources().getAssets().open("en/rank/global.png");
					bitmap  = BitmapFactory.decodeStream(is);
					is.close();				
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}
	
	static public void CreateListView(final String data, final String name, final int rankCategory)
	{
		// Everything runs on the UI thread because it touches views, so callers may be on any
		// thread.
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only the requested category is cleared, so the other category's cached rows
				// survive for the Display methods.
				if (rankCategory == 0)
					mStageRankData.clear();
				else
					mBattleRankData.clear();
				// The first non-empty name is kept; later names are ignored.
				if (mSelfName.length() == 0)
					mSelfName = name;
				// The overlay is inflated once and reused; later calls only make it visible again.
				if (mRankView == null)
				{
					LayoutInflater li = (LayoutInflater)Defender.GetRootActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mRankView = li.inflate(R.layout.rank_listview, null);
					ViewGroup viewGroup = (ViewGroup)Defender.GetRootActivity().getWindow().getDecorView();
					viewGroup.addView(mRankView);
					
					ListView listView = (ListView)mRankView.findViewById(R.id.ListView01);
					// The layout background shows through while scrolling and between rows.
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
				}
				else
					mRankView.setVisibility(View.VISIBLE);
				JSONTokener jsonParser = new JSONTokener(data);
				try {
					// Expects
					// {"data":{"selfRank":n,"selfScore":n,"rankData":[[name,value,country],...]}}.
					JSONObject jsonRoot = (JSONObject)jsonParser.nextValue();
					JSONObject rankData = jsonRoot.getJSONObject("data");
					int selfRank = rankData.getInt("selfRank");
					int selfScore = rankData.getInt("selfScore");
					RankData selfData = null;
					JSONArray arrayData = rankData.getJSONArray("rankData");
					// Ranks are 1-based, so a selfRank of 3 selects the row at index 2.
					for (int i = 0; i < arrayData.length(); i++)
					{
						JSONArray rankItem = arrayData.getJSONArray(i);
						RankData userData = getUserRankData(rankItem);						
						if (rankCategory == 0)
							mStageRankData.add(userData);
						else
							mBattleRankData.add(userData);
						// Check the rank, if equal to self, keep it.
						if (i == selfRank - 1)
							selfData = userData;
					}
					// selfData not found in the rankData.
					if (selfData == null)
					{
						// Reached when selfRank is 0, negative or past the last row; the entry is
						// built from the device locale, the stored name and selfScore.
						selfData = new RankData();
						selfData.strCountry = GetCountry();
						selfData.strName = mSelfName;
						selfData.strValue = String.valueOf(selfScore);
					}
					if (rankCategory == 0)
					{
						mSelfStageData = selfData;
						mSelfStageRank = selfRank;
					}
					else
					{
						mSelfBattleData = selfData;
						mSelfBattleRank = selfRank;
					}					
					freshHeaderView(selfRank, rankCategory);
					freshListView(rankCategory);
				} catch (JSONException e1) {
					// Rows parsed before the error stay in the list and are shown, while the
					// header and the self fields are left unchanged.
					e1.printStackTrace();
					freshListView(rankCategory);
				}				
			}
		});
	}
	
	/**
	 * Shows the cached battle data without fetching; nothing happens until a CreateListView call
	 * has created the overlay.
	 */
	static public void DisplayBattleView()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mRankView != null)
				{
					freshHeaderView(mSelfBattleRank, 1);
					freshListView(1);
					mRankView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	static public void DisplayStageView()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mRankView != null)
				{
					freshHeaderView(mSelfStageRank, 0);
					freshListView(0);
					mRankView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Both hide methods hide the same shared overlay, whichever category it is showing.
	 */
	static public void HideBattleView()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mRankView != null)
					mRankView.setVisibility(View.INVISIBLE);
			}
		});
	}
	static public void HideStageView()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mRankView != null)
					mRankView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Returns an empty string at once; the field is added later on the UI thread, and its text is
	 * read with GetTextFieldText.
	 */
	static public String CreateInputTextField()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mNameEditText == null)
				{
		            LayoutInflater li = (LayoutInflater)Defender.GetRootActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mNameEditText = li.inflate(R.layout.rank_edit, null);
					ViewGroup viewGroup = (ViewGroup)Defender.GetRootActivity().getWindow().getDecorView();
					viewGroup.addView(mNameEditText);
				}
			}			
		});
		return "";
	}
	static public void RemoveInputTextField()
	{
		Defender.GetRootActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if (mNameEditText != null)
				{
					ViewGroup viewGroup = (ViewGroup)Defender.GetRootActivity().getWindow().getDecorView();
					viewGroup.removeView(mNameEditText);
					// Clearing the reference makes the next CreateInputTextField inflate a fresh
					// field, so any earlier text is gone.
					mNameEditText = null;
				}
			}			
		});
	}
	static public String GetTextFieldText()
	{
		// Runs on the calling thread; throws NullPointerException if the field has not been
		// created yet or has already been removed.
		EditText editText = (EditText)mNameEditText.findViewById(R.id.editTextName);
		return editText.getText().toString();
	}
}
