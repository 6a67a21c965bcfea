/*
 * Shows a date picker dialog opened on today's date and passes the chosen date to the host
 * activity when that activity implements DatePickerDialog.OnDateSetListener.
 */
package fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener onDateSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching the month argument DatePickerDialog expects.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog startDialogFrom = new DatePickerDialog(getActivity(),
				onDateSetListener, year, month, day);

		return startDialogFrom;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host activity does not implement the listener, onDateSetListener stays null and
		// picking a date calls nothing back.
		if (activity instanceof DatePickerDialog.OnDateSetListener)
			onDateSetListener = (DatePickerDialog.OnDateSetListener) activity;
	}

}
