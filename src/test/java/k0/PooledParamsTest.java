package k0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o0.d_2;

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
        params.z(5, new byte[]{1, 2});
        params.k(4, "name");
        params.G(6);
        params.o(2, 1.5);
        params.t(1, 7);
        List<String> calls = new ArrayList<>();
        params.d(new d_2() {
            public void t(int index, long value) { calls.add(index + ":" + value); }
            public void o(int index, double value) { calls.add(index + ":" + value); }
            public void k(int index, String value) { calls.add(index + ":" + value); }
            public void z(int index, byte[] value) { calls.add(index + ":" + Arrays.toString(value)); }
            public void G(int index) { calls.add(index + ":null"); }
            public void close() { }
        });
        assertEquals("SELECT ?", params.h());
        assertEquals(Arrays.asList("1:7", "2:1.5", "4:name", "5:[1, 2]", "6:null"), calls);
    }

    @Test
    public void poolHandsBackAFittingInstanceAndTrimsAboveFifteen() {
        PooledParams five = PooledParams.obtain("a", 5);
        five.release();
        assertNotSame(five, PooledParams.obtain("b", 6));
        PooledParams again = PooledParams.obtain("c", 3);
        assertSame(five, again);
        assertEquals("c", again.h());

        PooledParams[] released = new PooledParams[17];
        for (int i = 1; i <= 16; i++) {
            released[i] = PooledParams.obtain("q", i);
        }
        for (int i = 1; i <= 16; i++) {
            released[i].release();
        }
        // The 16th release trims the pool to the ten smallest
        assertNotSame(released[11], PooledParams.obtain("q", 11));
        assertSame(released[10], PooledParams.obtain("q", 10));
    }
}
