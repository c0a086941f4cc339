/*
 * Records SQL arguments in typed arrays, one slot per position, and copies them onto a real
 * statement on request, reusing instances through a static pool keyed by capacity. Callers get an
 * instance from obtain, bind values through the SupportSQLiteProgram methods, hand it over as a
 * query whose bindTo copies those values onto the statement, then call release to put it back.
 * Every read and write of the pool is synchronized on the map itself, and release keeps its size
 * bounded.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledParams implements SupportSQLiteQuery, SupportSQLiteProgram {

	/**
	 * Keyed by capacity, so put on a key that is already present replaces that entry: at most one
	 * idle instance per capacity is kept.
	 */
	static final TreeMap<Integer, PooledParams> pool = new TreeMap<>();

	public static PooledParams obtain(String sql, int position) {
		synchronized (pool) {
			// ceilingEntry picks the smallest pooled capacity that is at least position. For
			// example, with a pool of {4, 10} and position 6, the capacity-10 instance is removed
			// and reused, so no other caller can get it at the same time.
			Map.Entry<Integer, PooledParams> entry = pool.ceilingEntry(position);
			if (entry != null) {
				pool.remove(entry.getKey());
				PooledParams params = entry.getValue();
				params.bind(sql, position);
				return params;
			}
		}

		// Nothing pooled is large enough, so a new instance is sized exactly to the requested
		// count.
		PooledParams params = new PooledParams(position);
		params.bind(sql, position);
		return params;
	}

	/**
	 * Runs only from release while the pool lock is held. Once the size passes 15 it drops the
	 * largest capacities until 10 remain; a size of 16 gives trim = 6.
	 */
	private static void trimPool() {
		if(pool.size()>15) {
			int trim = pool.size() - 10;
			Iterator<Integer> iterator = pool.descendingKeySet().iterator();
			while (trim-- > 0) {
				iterator.next();
				iterator.remove();
			}
		}
	}

	public void release() {
		synchronized (pool) {
			pool.put(capacity, this);
			trimPool();
		}
	}

	final int capacity;
	final long[] longValues;
	final double[] doubleValues;
	final String[] stringValues;
	final byte[][] blobValues;
	// binding type per position: 1 null, 2 long, 3 double, 4 string, 5 blob
	private final int[] types;
	private volatile String sql;
	int argCount;

	private PooledParams(int capacity) {
		this.capacity = capacity;
		// Positions are 1-based, as bindTo's loop shows, so each array has capacity + 1 slots and
		// slot 0 is never used.
		this.types = new int[capacity + 1];
		this.longValues = new long[capacity + 1];
		this.doubleValues = new double[capacity + 1];
		this.stringValues = new String[capacity + 1];
		this.blobValues = new byte[capacity + 1][];
	}

	void bind(String sql, int position) {
		this.sql = sql;
		// argCount is the requested count, not the capacity, so a larger reused instance replays
		// only that many positions.
		this.argCount = position;
	}

	@Override public void bindLong(int position, long value) {
		types[position] = 2;
		longValues[position] = value;
	}

	@Override public void bindDouble(int position, double value) {
		types[position] = 3;
		doubleValues[position] = value;
	}

	@Override public void bindString(int position, String value) {
		types[position] = 4;
		stringValues[position] = value;
	}

	@Override public void bindBlob(int position, byte[] value) {
		types[position] = 5;
		blobValues[position] = value;
	}

	@Override public void bindNull(int position) {
		types[position] = 1;
	}

	@Override public String getSql() {
		return sql;
	}

	@Override public void bindTo(SupportSQLiteProgram statement) {
		// Type 0, which a new instance starts with and clearBindings restores, matches no case, so
		// that position is not bound on the target statement.
		for (int i = 1; i <= argCount; i++) {
			switch (types[i]) {
				case 2:
					statement.bindLong(i, longValues[i]);
					break;
				case 3:
					statement.bindDouble(i, doubleValues[i]);
					break;
				case 4:
					statement.bindString(i, stringValues[i]);
					break;
				case 5:
					statement.bindBlob(i, blobValues[i]);
					break;
				case 1:
					statement.bindNull(i);
					break;
			}
		}
	}

	@Override public int getArgCount() {
		return argCount;
	}

	@Override public void clearBindings() {
		Arrays.fill(types, 0);
	}

	@Override public void close() {
	}
}
