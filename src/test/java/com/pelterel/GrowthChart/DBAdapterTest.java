/*
 * Checks DBAdapter's storage rules on a database opened before and closed after each test. Baby
 * ids start at 1 in insertion order and the baby cursor's columns are id, name, gender. Measure
 * cursors sort newest date first with columns id, date, value. Removing a baby also removes its
 * measures, and asking for an unknown baby throws.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The database rules that every screen rests on. */
public class DBAdapterTest extends AppTest {
	private DBAdapter db;

	@Before
	public void open() {
		db = new DBAdapter(app);
		db.open();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void babiesComeBackInInsertionOrderAndUpdateAndRemoveTakeOneBaby() {
		assertEquals(1, db.addBaby(new Baby("Tom", 1, 1000L)));
		assertEquals(2, db.addBaby(new Baby("Ann", 2, 2000L)));
		// Update replaces name and date of birth in place, keeping id 1 and its position in the
		// cursor.
		db.updateBaby(1, new Baby("Thomas", 1, 1500L));
		db.addMeasure(new Measure(1, 3000L, 0, 9.5));

		Cursor babies = db.getBabyCursor();
		babies.moveToFirst();
		assertEquals("Thomas", babies.getString(1));
		babies.moveToNext();
		assertEquals(2, babies.getInt(0));
		assertEquals("Ann", babies.getString(1));
		assertEquals(2, babies.getInt(2));
		babies.close();
		assertEquals(1500L, db.getBaby(1).getDob());

		// Removing Tom also deletes his one measure.
		assertTrue(db.removeBaby(1));
		assertEquals(0, db.getMeasure(1, 0).getCount());
		// a baby without measures is removed too, but the call answers false
		assertFalse(db.removeBaby(2));
		assertEquals(0, db.getBabyCursor().getCount());
	}

	@Test
	public void measuresComeNewestFirstAndRemoveMeasureTakesOne() {
		db.addBaby(new Baby("Tom", 1, 1000L));
		db.addMeasure(new Measure(1, 5000L, 1, 60.0));
		db.addMeasure(new Measure(1, 9000L, 1, 70.0));
		db.addMeasure(new Measure(1, 7000L, 1, 65.0));
		Cursor measures = db.getMeasure(1, 1);
		measures.moveToFirst();
		assertEquals(9000L, measures.getLong(1));
		assertEquals(70.0, measures.getDouble(2), 0);
		measures.moveToLast();
		assertEquals(5000L, measures.getLong(1));
		int oldest = measures.getInt(0);
		measures.close();
		// removeMeasure returns the number of rows deleted: 1, then 0 for the same id.
		assertEquals(1, db.removeMeasure(oldest));
		assertEquals(0, db.removeMeasure(oldest));
		assertEquals(2, db.getMeasure(1, 1).getCount());
	}

	@Test(expected = SQLException.class)
	public void unknownBabyIdThrows() {
		// Id 42 was never inserted.
		db.getBaby(42);
	}
}
