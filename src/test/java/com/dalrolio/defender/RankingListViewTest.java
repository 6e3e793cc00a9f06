/*
 * Robolectric tests of the ranking view that RankingListView adds to the game's window, and of its
 * name field. CreateListView takes a JSON page of rows along with the player's own rank and score.
 * It fills a header and a list through RankListAdapter, and its last argument picks the title of
 * the third column. Views are looked up from the window's decor view.
 */
package com.dalrolio.defender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RankingListViewTest {
	private Defender defender;

	@Before
	public void startGame() {
		defender = Robolectric.buildActivity(Defender.class).setup().get();
	}

	private String text(View root, int id) {
		// The text of the TextView with that id under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void rankViewShowsHeaderAndRowsAndHidesPerCategory() {
		// Each row is [name, value, country]. Bob's country is empty, so his flag falls back to
		// the global one. Category 0 gives the stage title.
		RankingListView.CreateListView("{\"data\":{\"selfRank\":2,\"selfScore\":80,\"rankData\":"
				+ "[[\"Ann\",\"120\",\"fr_FR\"],[\"Bob\",\"80\",\"\"],[\"Cid\",\"60\",\"de_DE\"]]}}", "Bob", 0);
		View header = defender.getWindow().getDecorView();
		assertEquals("2 Bob 80", text(header, R.id.self_rank) + " " + text(header, R.id.self_name)
				+ " " + text(header, R.id.self_value));
		assertEquals(defender.getString(R.string.rank_stage), text(header, R.id.list_title3));
		// The header's own flag must be set.
		assertNotNull(((ImageView) header.findViewById(R.id.self_country)).getDrawable());
		ListView list = (ListView) header.findViewById(R.id.ListView01);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is shown as rank 3 because rows are numbered by position. Cid's de_DE flag,
		// or the global one, must load.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("3 Cid 60", text(row, R.id.list_text1) + " " + text(row, R.id.list_text2)
				+ " " + text(row, R.id.list_text3));
		assertNotNull(((ImageView) row.findViewById(R.id.list_country_img)).getDrawable());

		// Own rank outside the page: the header is made from the name and score.
		RankingListView.CreateListView("{\"data\":{\"selfRank\":40,\"selfScore\":7,\"rankData\":"
				+ "[[\"Dan\",\"900\",\"\"]]}}", "Bob", 1);
		// The player is not on this page, yet the header still shows selfRank 40, the given name
		// and selfScore 7.
		assertEquals("40 Bob 7", text(header, R.id.self_rank) + " " + text(header, R.id.self_name)
				+ " " + text(header, R.id.self_value));
		// Category 1 switches the third column's title to the score string.
		assertEquals(defender.getString(R.string.rank_score), text(header, R.id.list_title3));

		RankingListView.HideStageView();
		// The list's parent is the whole rank view, which hide and display toggle.
		View rankView = (View) list.getParent();
		assertEquals(View.INVISIBLE, rankView.getVisibility());
		RankingListView.DisplayStageView();
		assertEquals(View.VISIBLE, rankView.getVisibility());
		// Displaying again brings back the first page's header and its three rows, not the second
		// page.
		assertEquals("2 Bob", text(header, R.id.self_rank) + " " + text(header, R.id.self_name));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void nameFieldReturnsTypedTextUntilRemoved() {
		ViewGroup decor = (ViewGroup) defender.getWindow().getDecorView();
		RankingListView.CreateInputTextField();
		EditText field = (EditText) decor.findViewById(R.id.editTextName);
		field.setText("Archer");
		// The field's current text is read on each call.
		assertEquals("Archer", RankingListView.GetTextFieldText());
		RankingListView.RemoveInputTextField();
		// Removing the field takes it out of the window entirely.
		assertNull(decor.findViewById(R.id.editTextName));
	}
}
