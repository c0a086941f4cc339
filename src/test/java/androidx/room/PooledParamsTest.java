/*
 * Unit tests for how PooledParams replays its bindings and for its shared instance pool. The class
 * sits in androidx.room so it can reach the package-visible pool. The pool is emptied under its
 * own lock before each test, so entries left by earlier tests cannot change which instance obtain
 * returns.
 */
package androidx.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteProgram;

public class PooledParamsTest {

    @Before
    public void emptyPool() {
        synchronized (PooledParams.pool) {
            PooledParams.pool.clear();
        }
    }

    @Test
    public void replaysBindingsInPositionOrderSkippingUnsetOnes() {
        PooledParams params = PooledParams.obtain("SELECT ?", 6);
        params.bindBlob(5, new byte[]{1, 2});
        params.bindString(4, "name");
        params.bindNull(6);
        params.bindDouble(2, 1.5);
        // Bindings are made out of order and index 3 is never set. This shows that bindTo replays
        // by ascending index and leaves out unset slots.
        params.bindLong(1, 7);
        List<String> calls = new ArrayList<>();
        params.bindTo(new SupportSQLiteProgram() {
            public void bindLong(int index, long value) { calls.add(index + ":" + value); }
            public void bindDouble(int index, double value) { calls.add(index + ":" + value); }
            public void bindString(int index, String value) { calls.add(index + ":" + value); }
            public void bindBlob(int index, byte[] value) { calls.add(index + ":" + Arrays.toString(value)); }
            public void bindNull(int index) { calls.add(index + ":null"); }
            public void clearBindings() { }
            public void close() { }
        });
        assertEquals("SELECT ?", params.getSql());
        assertEquals(Arrays.asList("1:7", "2:1.5", "4:name", "5:[1, 2]", "6:null"), calls);
    }

    @Test
    public void poolHandsBackAFittingInstanceAndTrimsAboveFifteen() {
        PooledParams five = PooledParams.obtain("a", 5);
        five.release();
        // Six arguments do not fit the released five-slot instance, so a new one is made. Three
        // arguments do fit, so that instance comes back with its SQL replaced.
        assertNotSame(five, PooledParams.obtain("b", 6));
        PooledParams again = PooledParams.obtain("c", 3);
        assertSame(five, again);
        assertEquals("c", again.getSql());

        // Index 0 is unused, so released[i] holds the instance obtained for i arguments.
        PooledParams[] released = new PooledParams[17];
        for (int i = 1; i <= 16; i++) {
            released[i] = PooledParams.obtain("q", i);
        }
        for (int i = 1; i <= 16; i++) {
            released[i].release();
        }
        // The 16th release trims the pool to the ten smallest
        assertNotSame(released[11], PooledParams.obtain("q", 11));
        // After trimming, the pool holds the instances for 1 to 10 arguments. None of them fits
        // 11, while the one for 10 fits exactly.
        assertSame(released[10], PooledParams.obtain("q", 10));
    }
}
