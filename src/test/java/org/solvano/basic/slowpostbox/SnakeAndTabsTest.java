/*
 * Checks the snake game's grid, where entities sit 32 pixels per cell, step by Direction and turn
 * the head to its heading. It also checks the adapter of the genre tabs. The sprite tests build
 * entities directly and read positions back through at as "x,y". The tab tests attach the adapter
 * to a ViewPager in a bare FragmentActivity, then compare each page's label with its number and
 * each page's title with the genre that main's buttons send.
 */
package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.junit.Test;
import org.solvano.basic.slowpostbox.games.snake.Direction;
import org.solvano.basic.slowpostbox.games.snake.Frog;
import org.solvano.basic.slowpostbox.games.snake.Rankingbg;
import org.solvano.basic.slowpostbox.games.snake.SnakeHead;
import org.solvano.basic.slowpostbox.games.snake.SnakeTailPart;
import org.solvano.basic.slowpostbox.ui.main.SectionsPagerAdapter;

public class SnakeAndTabsTest extends AppTestBase {

    /**
     * One region and one manager are shared by every entity built here.
     */
    static final TiledTextureRegion TEXTURE = new TiledTextureRegion();
    static final VertexBufferObjectManager VBO = new VertexBufferObjectManager();

    /**
     * Floats are printed as-is, so cell (3, 5) reads "96.0,160.0".
     */
    static String at(Sprite sprite) {
        return sprite.getX() + "," + sprite.getY();
    }

    @Test
    public void snakeStepsRightOntoTheFrogLeavingItsTailBehind() {
        SnakeHead head = new SnakeHead(5, 5, TEXTURE, VBO);
        Frog frog = new Frog(6, 5, TEXTURE, VBO);
        SnakeTailPart tail = new SnakeTailPart(head, TEXTURE, VBO);
        // One step right moves the head from cell (5, 5) to (6, 5), which is 192,160 and the
        // frog's cell, and turns it to 270 degrees. The tail, made before the step, stays at the
        // old cell, 160,160.
        head.setCell(Direction.addToX(Direction.RIGHT, head.getCellX()), Direction.addToY(Direction.RIGHT, head.getCellY()));
        head.setRotation(Direction.RIGHT);
        assertTrue(head.isInSameCell(frog));
        assertEquals("192.0,160.0 270.0 160.0,160.0", at(head) + " " + head.getRotation() + " " + at(tail));
    }

    @Test
    public void entitiesSitAtTheirCellsPixelsMoveWithSetCellAndTailsStartAtTheHead() {
        Frog frog = new Frog(3, 5, TEXTURE, VBO);
        SnakeHead head = new SnakeHead(15, 0, TEXTURE, VBO);
        // Pixels are the cell times 32: frog (3, 5) gives 96,160, background (0, 11) gives 0,352
        // and head (15, 0) gives 480,0. The head is 32 wide and 64 high.
        assertEquals("96.0,160.0 0.0,352.0 480.0,0.0 32.0x64.0", at(frog) + " " + at(new Rankingbg(0, 11, TEXTURE, VBO))
                + " " + at(head) + " " + head.getWidth() + "x" + head.getHeight());
        head.setCell(frog);
        assertTrue(head.isInSameCell(frog));
        assertEquals("96.0,160.0", at(head));
        frog.setCell(3, 7); // same column, other row
        assertEquals("96.0,224.0", at(frog));
        assertFalse(head.isInSameCell(frog));
        head.setCell(4, 9);
        // The tail starts at the head's current cell (4, 9), which is 128,288.
        SnakeTailPart tail = new SnakeTailPart(head, TEXTURE, VBO);
        assertTrue(tail.isInSameCell(head));
        assertEquals("128.0,288.0", at(tail));
    }

    @Test
    public void directionsStepUnclampedReverseAndTurnTheHeadAboutY16() {
        SnakeHead head = new SnakeHead(0, 0, TEXTURE, VBO);
        StringBuilder all = new StringBuilder();
        // Steps from 0 are not clamped: UP and LEFT give -1. The head's rotation is 0 for DOWN, 90
        // for LEFT, 180 for UP and 270 for RIGHT.
        for (Direction d : Direction.values()) {
            head.setRotation(d);
            all.append(d).append(' ').append(Direction.addToX(d, 0)).append(',').append(Direction.addToY(d, 0))
                    .append(' ').append(Direction.opposite(d)).append(' ').append(head.getRotation()).append("; ");
        }
        assertEquals("UP 0,-1 DOWN 180.0; DOWN 0,1 UP 0.0; LEFT -1,0 RIGHT 90.0; RIGHT 1,0 LEFT 270.0; ", all.toString());
        // The head turns about y 16, a quarter of its 64-pixel height.
        assertEquals(16f, head.getRotationCenterY(), 0);
    }

    @Test
    public void genreTabsInAViewPagerShowPageNumberNOnPageN() {
        FragmentActivity activity = start(FragmentActivity.class);
        ViewPager pager = new ViewPager(activity);
        // FragmentPagerAdapter needs its container to have an id, so the pager gets one before the
        // adapter is set.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new SectionsPagerAdapter(activity, activity.getSupportFragmentManager()));
        assertEquals(15, pager.getAdapter().getCount());
        for (int n = 1; n <= 15; n++) {
            // Jumping without smooth scroll and then idling lets the page's fragment be created
            // and laid out. The width check shows that layout ran.
            pager.setCurrentItem(n - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pager.getWidth() > 0);
            View shown = null; // the page at the pager's scroll position
            // The pager also keeps neighbouring pages as children, so the page on screen is the
            // one whose left edge equals the scroll offset.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i);
            assertEquals(String.valueOf(n), ((TextView) shown.findViewById(R.id.section_label)).getText().toString());
        }
    }

    @Test
    public void tabTitlesFollowMainsGenreOrder() {
        A_MainActivity main = start(A_MainActivity.class);
        SectionsPagerAdapter tabs = new SectionsPagerAdapter(main, main.getSupportFragmentManager());
        for (String genre : "opera concert recital play musical dancing ballet festival tradition jazz film vocal popular children art".split(" ")) {
            tap(main, "onclick_main_" + genre);
            Intent list = nextStarted(main);
            // The genre extra is one-based, so a genre of "1" reads page title 0. The genre name
            // serves as the failure message.
            assertEquals(genre, list.getStringExtra("genre_name"), tabs.getPageTitle(Integer.parseInt(list.getStringExtra("genre")) - 1));
        }
    }
}
