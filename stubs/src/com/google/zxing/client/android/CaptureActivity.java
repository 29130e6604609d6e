// Stand-in for the bundled QR scanner's com.google.zxing.client.android.CaptureActivity (a camera
// device): the code is typed into a field (android.R.id.edit); the button (android.R.id.button1)
// returns it as SCAN_RESULT.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setId(android.R.id.edit);
		code.setSingleLine(true);
		layout.addView(code);
		Button scan = new Button(this);
		scan.setId(android.R.id.button1);
		scan.setText(android.R.string.ok);
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("SCAN_RESULT", code.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		layout.addView(scan);
		setContentView(layout);
	}
}
