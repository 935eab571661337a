/*
 * Checks that MySpaceActivity shows four rows whose first child is a TextView with the expected
 * label, and that clicking them starts no activity.
 */
package com.qualeria.jingan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeria.culturejingan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MySpaceActivity 的四行 */
@RunWith(RobolectricTestRunner.class)
public class MySpaceActivityTest {

	@Test
	public void showsFourRows() {
		MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		int[] rows = { R.id.myspace_info, R.id.book_record, R.id.version_num, R.id.sign_out };
		int[] labels = { R.string.personinfo, R.string.book_record, R.string.version_num, R.string.sign_out };
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) space.findViewById(rows[i]);
			assertEquals(space.getString(labels[i]), ((TextView) row.getChildAt(0)).getText().toString());
			row.performClick();
		}
		// Checked once after all four clicks, so a start from any row makes this non-null.
		assertNull(shadowOf(space).getNextStartedActivity());
	}
}
