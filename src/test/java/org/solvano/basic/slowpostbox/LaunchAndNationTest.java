package org.solvano.basic.slowpostbox;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.solvano.basic.slowpostbox.utils.UtilsStorage;

public class LaunchAndNationTest extends AppTestBase {

    @Test
    public void flagScreenStoresTheChosenNationAndBackOpensMain() {
        A_FlagActivity flag = start(A_FlagActivity.class);
        tap(flag, "selectJapan");
        assertEquals("81", UtilsStorage.getNation(flag));

        tap(flag, "onclick_back");
        Intent next = nextStarted(flag);
        assertEquals(A_MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
