/*
 * Edits a power condition for a linked task. onCreate reads the "index" and "CapacityBean" extras,
 * binds views and listeners, and then initData fills the power field and the radio choice from the
 * bean. The radio group switches the shown sign between "<" and ">". Saving checks the typed
 * power, writes the condition text, sign and power back into the bean, and returns the bean and
 * index to the caller before finishing.
 */
package com.solmerix.controller.linktask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;

import unnamed.CapacityBean;
import unnamed.ToolUtils;

public class CapacityPowerActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton actionbar_back;
	private TextView actionbar_save;
	private RadioGroup radioGroup;
	private EditText etPower;
	private TextView tvStatus;
	private TextView dev_name;
	private CapacityBean mCapacityBean;
	/**
	 * Caller's position for this condition; it is -1 when absent and is sent back unchanged on
	 * save.
	 */
	private int index = 0;

	private void initData() {
		if (mCapacityBean != null) {
			String condition = mCapacityBean.getCondition();
			int sign = mCapacityBean.getSign();
			int power = mCapacityBean.getPower();
			int symbol = mCapacityBean.getSymbol();
			// 11 marks a power condition
			if (symbol == 11) {
				if (condition != null) {
					etPower.setText(String.valueOf(power));
					// sign: 1 means ">", 2 means "<"
					switch (sign) {
					case 0:
						break;
					case 1:
						tvStatus.setText(">");
						// rd2 pairs with ">" (sign 1) and rd1 with "<" (sign 2), the same mapping
						// onClick writes back.
						radioGroup.check(R.id.task_power_rd2);
						break;
					case 2:
						tvStatus.setText("<");
						radioGroup.check(R.id.task_power_rd1);
						break;
					default:
						break;
					}
				} else {
					// A bean with no condition text yet defaults to the "<" button and 5 W.
					radioGroup.check(R.id.task_power_rd1);
					etPower.setText("5");
					tvStatus.setText("<");
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		mCapacityBean = (CapacityBean) intent.getSerializableExtra("CapacityBean");
		setContentView(R.layout.activity_capacity_power_edit);
		dev_name = (TextView) findViewById(R.id.dev_name);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		radioGroup = (RadioGroup) findViewById(R.id.task_power_rg);
		// Needs MainActivity.mDeviceBean to be set before this screen opens.
		dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		etPower = (EditText) findViewById(R.id.task_power_et);
		tvStatus = (TextView) findViewById(R.id.task_power_status);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);

		actionbar_save.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		// Registered before initData, so the radioGroup.check calls there also run
		// onCheckedChanged and set tvStatus again with the same sign.
		radioGroup.setOnCheckedChangeListener(this);

		initData();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.task_power_rd1:
			tvStatus.setText("<");
			break;
		case R.id.task_power_rd2:
			tvStatus.setText(">");
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_save:
			String power = etPower.getText().toString();
			if(TextUtils.isEmpty(power)){
				Toast.makeText(this, "功率不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!ToolUtils.isNumeric(power)) {
				Toast.makeText(this, "输入功率必须为整数", Toast.LENGTH_SHORT).show();
				return;
			}
			// Accepts 1 to 2500 inclusive: "2500" passes, while "0" and "2501" show the range
			// toast and keep the screen open.
			if ( Integer.valueOf(power) > 0 &&  Integer.valueOf(power) <= 2500) {
				if (mCapacityBean != null) {
					// If neither button is checked, the condition and sign keep their old values
					// but the power is still updated.
					if (radioGroup.getCheckedRadioButtonId() == R.id.task_power_rd1) {
						mCapacityBean.setCondition("< " + power + " W");
						mCapacityBean.setSign(2);
					} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_power_rd2) {
						mCapacityBean.setCondition("> " + power + " W");
						mCapacityBean.setSign(1);
					}
					mCapacityBean.setPower(Integer.valueOf(power));
				}
				// The launching intent is reused as the result, so its original extras travel back
				// alongside "power" and "index" with result code 0x75.
				Intent intent = getIntent();
				intent.putExtra("power", mCapacityBean);
				intent.putExtra("index", index);
				this.setResult(0x75, intent);
				this.finish();
			} else {
				Toast.makeText(this, "功率设置范围1~2500", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.actionbar_back:
			// Acts like the system back key, and no result is set here.
			this.onBackPressed();
			break;
		default:
			break;
		}

	}
}
