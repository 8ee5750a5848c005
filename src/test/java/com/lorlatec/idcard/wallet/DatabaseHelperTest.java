/*
 * Tests DatabaseHelper directly without any activity. Cards may lack either side. getcard filters
 * by category and returns rows in insertion order. getForUpdate needs both the card id and its
 * category. updatecard returns the number of rows changed. deletecard removes only the named row.
 */
package com.lorlatec.idcard.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlatec.idcard.wallet.Model.Cardgetset;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void cardsKeepTheirPicturesAndUpdatesAndDeletesTouchOnlyTheirOwnRow() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        String bank = String.valueOf(db.addcategory("Bank", 4));
        String other = String.valueOf(db.addcategory("Other", 13));
        db.addEntry("Both sides", new byte[]{1, 2}, new byte[]{3}, bank);
        db.addEntry("Front only", new byte[]{4}, null, bank);
        // A card in another category checks that reads and deletes stay within their own category.
        db.addEntry("Elsewhere", null, new byte[]{5}, other);

        List<Cardgetset> cards = db.getcard(bank);
        assertEquals(2, cards.size());
        assertArrayEquals(new byte[]{1, 2}, cards.get(0).getImage_front());
        assertArrayEquals(new byte[]{3}, cards.get(0).getImage_back());
        assertEquals("Front only", cards.get(1).getName());
        assertNull(cards.get(1).getImage_back());

        String frontOnly = String.valueOf(cards.get(1).getId());
        assertEquals(1, db.getForUpdate(frontOnly, bank).size());
        // The right id under the wrong category matches nothing.
        assertEquals(0, db.getForUpdate(frontOnly, other).size());
        // "9999" matches no row, so nothing is updated and 0 comes back.
        assertEquals(0, db.updatecard("9999", "Ghost", null, null));
        assertEquals(1, db.updatecard(frontOnly, "Renamed", null, new byte[]{6}));
        assertArrayEquals(new byte[]{6}, db.getForUpdate(frontOnly, bank).get(0).getImage_back());

        db.deletecard(frontOnly);
        assertEquals(1, db.getcard(bank).size());
        assertEquals(1, db.getcard(other).size());
    }
}
