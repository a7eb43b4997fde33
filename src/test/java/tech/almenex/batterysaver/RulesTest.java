/*
 * Robolectric tests for plain helpers: RunningItem's install-size parsing,
 * SplashActivity.sortbysize, Utills.duplicateCheck and Utills.splitDecimal.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an item with pak as its first two arguments and empty remaining fields, then sets the
     * size string under test.
     */
    private static RunningItem item(String pak, String installSize) {
        RunningItem item = new RunningItem(pak, pak, null, false, 0, 0);
        item.setInstallSize(installSize);
        return item;
    }

    // Guards RunningItem's size parsing (thousands comma, KB/MB/GB factors) and the largest-first sort.
    @Test
    public void installSizeParsingAndSortBySize() {
        RunningItem kb = item("kb", "1,234 KB"), mb = item("mb", "1.5 MB"), gb = item("gb", "2 GB");
        assertEquals(1234, kb.getSizeKb(), 0);
        // 1.5 MB becomes 1.5 × 1024 = 1536 KB, and 2 GB becomes 2 × 1024 × 1024 = 2097152 KB.
        assertEquals(1536, mb.getSizeKb(), 0);
        assertEquals(2 * 1024 * 1024, gb.getSizeKb(), 0);
        ArrayList<RunningItem> list = new ArrayList<>(Arrays.asList(kb, gb, mb));
        assertEquals(Arrays.asList(gb, mb, kb), SplashActivity.sortbysize(list));
        // sortbysize returns a sorted list, while the list passed in keeps its order.
        assertEquals(Arrays.asList(kb, gb, mb), list);
    }

    // Guards Utills.duplicateCheck (1 when absent, 0 when present) and Utills.splitDecimal's split at the point.
    @Test
    public void duplicateCheckAndSplitDecimal() {
        ArrayList<RunningItem> list = new ArrayList<>(Arrays.asList(item("a", "1 KB"), item("b", "2 KB")));
        assertEquals(1, Utills.duplicateCheck(list, "c"));
        assertEquals(0, Utills.duplicateCheck(list, "b"));
        // An empty list counts as absent.
        assertEquals(1, Utills.duplicateCheck(new ArrayList<RunningItem>(), "a"));
        assertArrayEquals(new String[] {"11", "67"}, Utills.splitDecimal("11.67"));
        assertArrayEquals(new String[] {"5"}, Utills.splitDecimal("5"));
    }
}
