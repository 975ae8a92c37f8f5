/*
 * Walks the browsing screens against the backend data. These are the main screen's genre lists and
 * their detail pages, the search box with its autocomplete and stored searches, and the list of
 * recent searches. rowOf and tapRow are shared steps: find a row by its title once the list has
 * loaded, then tap it and take the detail intent it starts. Expected titles and idx values are the
 * ones the backend holds for each genre, nation or search word.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solvano.basic.slowpostbox.utils.UtilsNations;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

import java.util.Arrays;

import backend.BackendStub;

public class BrowseAndSearchTest extends AppTestBase {

    /** Waits for the list's rows from the backend; returns the position of the row with the title. */
    private static int rowOf(ListView list, String title) {
        // The adapter is set only once the network answer arrives, so its presence marks the list
        // as loaded.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is inflated afresh through getView, since rows that are not laid out on
            // screen have no views to read.
            TextView shown = rows.getView(i, null, list).findViewById(R.id.id_tv_title);
            if (shown.getText().toString().equals(title)) return i;
        }
        // Failing with the title names the missing row, not a wrong index.
        throw new AssertionError(title + " not listed");
    }

    private static Intent tapRow(ListView list, int position, Activity screen) {
        // A null view with the position as its id is enough for the list's click handler, which
        // reads only the position.
        list.performItemClick(null, position, position);
        Intent detail = nextStarted(screen);
        assertEquals(B_ListViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void mainShowsTheNationAndEachGenreOpensItsListWhoseRowsOpenTheirDetail() throws Exception {
        // The nation is saved before the screen starts, so the main screen picks the USA flag and
        // the lists ask for USA rows.
        UtilsStorage.saveNation(RuntimeEnvironment.getApplication(), UtilsNations.USA);
        A_MainActivity main = start(A_MainActivity.class);
        ImageView flag = main.findViewById(R.id.id_flag);
        assertEquals(R.drawable.flag_usa, shadowOf(flag.getDrawable()).getCreatedFromResId());
        tap(main, "onclick_main_search");
        assertEquals(A_SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Columns: handler, genre code, shown genre name, one title in that list, and that title's
        // idx.
        String[][] genres = {{"onclick_main_opera", "1", "Opera", "New York Opera Night", "5"},
                {"onclick_main_film", "11", "Film", "Short Film Festival", "6"}};
        for (String[] g : genres) {
            tap(main, g[0]);
            Intent intent = nextStarted(main);
            assertEquals(B_ListViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(g[1], intent.getStringExtra("genre"));
            assertEquals(g[2], intent.getStringExtra("genre_name"));

            B_ListViewActivity list = start(B_ListViewActivity.class, intent);
            assertEquals(g[2], text(list, R.id.id_tv_genre_name));
            int row = rowOf(list.mListview, g[3]);
            // Every row must match both the genre and the nation, which shows the list is filtered
            // on both.
            for (int i = 0; i < list.mListview.getCount(); i++) {
                JSONObject o = (JSONObject) list.mListview.getAdapter().getItem(i);
                assertEquals(g[1], o.getString("genre"));
                assertEquals(UtilsNations.USA, o.getString("nationfk"));
            }
            Intent opened = tapRow(list.mListview, row, list);
            assertEquals(g[4], opened.getStringExtra("idx"));
            B_ListViewDetailActivity detail = start(B_ListViewDetailActivity.class, opened);
            waitFor(() -> text(detail, R.id.id_tx_title).equals(g[3]));
        }
    }

    @Test
    public void oldMainCopyOpensAGenreAndHidesTheApplyButtonItHasNoHandlerFor() {
        UtilsStorage.saveNation(RuntimeEnvironment.getApplication(), UtilsNations.USA);
        A_MainActivity20210521 main = start(A_MainActivity20210521.class);
        // The apply button is hidden, since this screen has no handler for it.
        assertEquals(View.GONE, main.findViewById(R.id.id_btn_main_apply).getVisibility());
        tap(main, "onclick_main_concert");
        Intent intent = nextStarted(main);
        assertEquals(B_ListViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("genre"));

        // A logged-in email makes attendance due, so the screen starts a NetAttend request.
        UtilsStorage.saveloginEmail(main, newEmail()); // attendance due, answered after the flag button closed the screen
        A_MainActivity20210521 closed;
        // While this lock is held, the backend cannot answer, so the flag button closes the screen
        // before the attendance answer comes in.
        synchronized (BackendStub.class) { // holds the backend's answers
            closed = start(A_MainActivity20210521.class);
            tap(closed, "onclick_main_flag");
        }
        // Waits until no NetAttend thread runs, then runs what it posted to the main looper. No
        // dialog may appear over the screen that has already closed.
        finished(A_MainActivity20210521.NetAttend.class);
        assertTrue(closed.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsThePerformanceOfIdx() {
        // ImageLoader is set up by the main screen, and the detail screen needs it to load its
        // image.
        start(A_MainActivity.class); // sets up ImageLoader, as the app does before any detail
        // Only the idx extra selects which performance is fetched.
        B_ListViewDetailActivity detail = start(B_ListViewDetailActivity.class, new Intent().putExtra("idx", "7"));
        waitFor(() -> text(detail, R.id.id_tx_title).equals("Jazz at Midnight"));
        assertEquals("9/9/2031 ~ 9/9/2031", text(detail, R.id.id_tx_days));
        assertEquals("23:30", text(detail, R.id.id_tx_time));
        assertEquals("Soho Jazz Club", text(detail, R.id.id_tx_place));
        assertEquals("47 Frith St, London", text(detail, R.id.id_tx_placeaddress));
        assertEquals("25", text(detail, R.id.id_tx_price));
        assertEquals("020-7439-0747", text(detail, R.id.id_tx_phone));
        assertEquals("Late-night jazz sessions.", text(detail, R.id.id_tx_contents));
        assertEquals("http://jazz.example/midnight", text(detail, R.id.id_tx_website));
        ImageView image = detail.findViewById(R.id.id_iv_image);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void searchFillsTheAutocompleteAndStoresEachSearchAndOpensItsResults() {
        A_SearchActivity search = start(A_SearchActivity.class);
        // The autocomplete adapter is filled from the backend, so the test waits until a known
        // title is in it.
        waitFor(() -> search.adapter.getPosition("Hamlet on the Han River") >= 0);
        assertTrue(search.adapter.getPosition("Jazz at Midnight") >= 0);

        search.autoCompleteTextView.setText("opera");
        search.autoCompleteTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = nextStarted(search);
        assertEquals(A_SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("opera", results.getStringExtra("search"));

        // Typing a word narrows the suggestions: once Hamlet drops out, only titles with "jazz"
        // are left.
        search.autoCompleteTextView.setText("jazz"); // the suggestions narrow to the typed word
        waitFor(() -> search.adapter.getPosition("Hamlet on the Han River") < 0);
        int picked = search.adapter.getPosition("Jazz at Midnight");
        // A view taken from the adapter is passed because the handler reads the picked text from
        // the row, not from the box.
        search.autoCompleteTextView.getOnItemClickListener()
                .onItemClick(null, search.adapter.getView(picked, null, null), picked, picked);
        assertEquals("Jazz at Midnight", nextStarted(search).getStringExtra("search"));
        // Both searches are stored in the order made, whether typed with the search key or picked
        // from the suggestions.
        assertEquals(Arrays.asList("opera", "Jazz at Midnight"), UtilsStorage.getSearchNow(search));

        // An empty search shows a toast and starts nothing. The store still holds 2 entries, so an
        // empty search is not saved.
        search.autoCompleteTextView.setText("");
        search.autoCompleteTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.apage01_search), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(2, UtilsStorage.getSearchNow(search).size());
    }

    @Test
    public void recentSearchesOpenTheirResultsAndAResultOpensItsDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saved in this order, hamlet shows as row 0 and OPERA as row 1.
        UtilsStorage.saveSearchNow(context, "hamlet");
        UtilsStorage.saveSearchNow(context, "OPERA");
        A_SearchActivity search = start(A_SearchActivity.class);
        ListView recent = search.searchListView;
        assertEquals(2, recent.getCount());

        String[][] searches = {{"hamlet", "Hamlet on the Han River", "3"}, {"OPERA", "Moonlight Opera Gala", "1"}};
        for (int i = 0; i < searches.length; i++) {
            TextView row = recent.getAdapter().getView(i, null, recent).findViewById(R.id.id_tv_search_now);
            assertEquals(searches[i][0], row.getText().toString());
            recent.performItemClick(null, i, i);
            Intent intent = nextStarted(search);
            assertEquals(searches[i][0], intent.getStringExtra("search"));

            A_SearchResultActivity results = start(A_SearchResultActivity.class, intent);
            ListView list = results.mListviewsearchResult;
            int found = rowOf(list, searches[i][1]);
            for (int r = 0; r < list.getCount(); r++) {
                String title = ((JSONObject) list.getAdapter().getItem(r)).getString("title");
                // Results are matched without regard to case, so "OPERA" finds "Moonlight Opera
                // Gala".
                assertTrue(title, title.toLowerCase().contains(searches[i][0].toLowerCase()));
            }
            // The idx from the tapped result row is what opens the detail screen.
            assertEquals(searches[i][2], tapRow(list, found, results).getStringExtra("idx"));
        }
    }
}
