package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * The filter of sangsenew (its button homebutton1). It sets which kinds of status sangsenew lists,
 * the static int flags sangsenew.chchk (출석 2/12/22/92), ghchk (결석 0/1/11/21/91), ggchk
 * (지각·조퇴 3/13/23/93, 4/14/24/94) and michk (미확인 NONE), 1 = shown and 0 = hidden, and the
 * search text sangsenew.searchtext (a student id or name to scroll to). "적용" stores them and
 * closes; sangsenew applies them when it resumes and reloads.
 */
public class SangseFilter extends Activity {

	CheckBox chcheck, ghcheck, ggcheck, micheck;
	EditText searchedit;
	Button okbutton, backbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsefilter);
		chcheck = (CheckBox) findViewById(R.id.chcheck);
		ghcheck = (CheckBox) findViewById(R.id.ghcheck);
		ggcheck = (CheckBox) findViewById(R.id.ggcheck);
		micheck = (CheckBox) findViewById(R.id.micheck);
		searchedit = (EditText) findViewById(R.id.searchedit);
		okbutton = (Button) findViewById(R.id.okbutton);
		backbutton = (Button) findViewById(R.id.backbutton);

		// The boxes start from the flags in force.
		chcheck.setChecked(sangsenew.chchk == 1);
		// A flag other than 1 shows its box unchecked.
		ghcheck.setChecked(sangsenew.ghchk == 1);
		ggcheck.setChecked(sangsenew.ggchk == 1);
		micheck.setChecked(sangsenew.michk == 1);
		// A null search text shows as an empty field.
		searchedit.setText(sangsenew.searchtext == null ? "" : sangsenew.searchtext);

		okbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags change only on this button; the back button leaves every flag and the
				// search text as they were.
				sangsenew.chchk = chcheck.isChecked() ? 1 : 0;
				sangsenew.ghchk = ghcheck.isChecked() ? 1 : 0;
				sangsenew.ggchk = ggcheck.isChecked() ? 1 : 0;
				sangsenew.michk = micheck.isChecked() ? 1 : 0;
				// Stored trimmed, so a blank entry stores "".
				sangsenew.searchtext = searchedit.getText().toString().trim();
				finish();
			}
		});
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
