/*
 * Shows the phone's current Wi-Fi network and a password field, then passes the network name and
 * password to the hosting ConfigInputActivity to start device configuration in one of two modes
 * chosen by the "type" argument. newInstance stores the type in the fragment arguments.
 * onCreateView binds the views, and onActivityCreated then reads the type, fills in the Wi-Fi
 * details and, for type 4, lists the candidate devices the activity has collected. onClick checks
 * the input, saves the password per network through AppConfig and calls the startConfig overload
 * that matches the mode; it also toggles password visibility.
 */
package com.solmerix.controller.fragment;

import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConfigInputActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ConfigureDeviceAdapter;
import unnamed.Logger;
import unnamed.ToolUtils;

public class ConfigInputFragment extends Fragment implements View.OnClickListener {

	private EditText etPwd;
	private ImageButton ibPwdShow;
	private TextView tvWifi;
	private Button btnConfig;
	
	/**
	 * Starts false to match the masked field set up in freshWifiInfo; type stays -1 until
	 * onActivityCreated reads the argument.
	 */
	private boolean isShowPwd = false;
	private int type = -1;
	private ListView lvDevice;
	private ConfigInputActivity activity;
	/**
	 * Cached from the activity so that onClick can map adapter row positions back to scan results
	 * in the same order.
	 */
	private List<ScanResult> totalConfigList;
	private LinearLayout layoutDev;
    private ConfigureDeviceAdapter dAdapter;  
    private TextView tvContent;
	
	public static ConfigInputFragment newInstance(int type){
		ConfigInputFragment fragment = new ConfigInputFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	 /**
	  * Reads the SSID again and sets the field for that network's security, so it can be called
	  * again whenever the connected network may have changed.
	  */
	 public void freshWifiInfo() {
			final String ssid = ToolUtils.getWifiSsid(getActivity());
			tvWifi.setText(ssid);
			if (ToolUtils.isWifiEncrypted(getActivity(), ssid)) {
				etPwd.setEnabled(true);
				// Prefills the password last saved for this SSID by onClick, masked.
				etPwd.setText(AppConfig.getInstance(getActivity()).getPassword(ssid));
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				// An open network gets a disabled field holding a notice, shown unmasked so that
				// the text is readable.
				etPwd.setEnabled(false);
				etPwd.setText("公开WiFi无密码，请注意安全");
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	 
	 /**
	  * Builds one row per scan result in list order, so row i always matches totalConfigList entry
	  * i; an empty or null list hides the device section and leaves dAdapter unset.
	  */
	 public void getConfigList() {
		 	totalConfigList = activity.getTotalConfigList();
         ArrayList<String> configList = new ArrayList<String>();
         if (totalConfigList == null || totalConfigList.size() == 0) {
             layoutDev.setVisibility(View.GONE);
         } else {
             layoutDev.setVisibility(View.VISIBLE);
             for (int i = 0; i < totalConfigList.size(); i++) {
            	 configList.add(totalConfigList.get(i).SSID);
             }
             dAdapter = new ConfigureDeviceAdapter(activity, configList, true);
             lvDevice.setAdapter(dAdapter);
         }
		 
	 }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Must be assigned before freshWifiInfo and getConfigList, which use this field.
    	activity = (ConfigInputActivity) getActivity();
    	ibPwdShow.setOnClickListener(this);
    	btnConfig.setOnClickListener(this);
    	type = getArguments().getInt("type");
    	freshWifiInfo();
    	// Hidden by default; only type 4 may show it again through getConfigList.
    	layoutDev.setVisibility(View.GONE);
		// type 3: one-key configuration, type 4: direct connection configuration
		if (type == 3) {
			btnConfig.setText("开始一键配置");
			tvContent.setVisibility(View.VISIBLE);
		}
		if (type == 4) {
			btnConfig.setText("开始直连配置");
			tvContent.setVisibility(View.GONE);
			getConfigList();
		}
    }
	
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.configration_btn_config:
            if (!ToolUtils.isWifiConnected(getActivity())) {
                Toast.makeText(getActivity(), "请将手机网络切换到wifi连接!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Security is checked against the SSID on screen, which may differ from the live
            // network if it changed after freshWifiInfo ran.
            if (ToolUtils.isWifiEncrypted(activity, tvWifi.getText().toString())
                    && TextUtils.isEmpty(etPwd.getText().toString())) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (type == 3) {
                Logger.info("type===" + type);
                final String ssid = tvWifi.getText().toString();
                String pwd;
                if (ToolUtils.isWifiEncrypted(activity, tvWifi.getText().toString())) {
                    pwd = etPwd.getText().toString();
                } else {
                    // On an open network the field holds the notice text, so this fixed literal is
                    // saved and sent instead.
                    pwd = "12345678";
                }
                AppConfig.getInstance(activity).savePassword(ssid, pwd);
                Logger.info("要配置的设备: " + ssid);
                activity.startConfig(ssid, pwd);
            } else if (type == 4) {
                Logger.info("type===" + type);
                ArrayList<ScanResult> selectConfigList = new ArrayList<ScanResult>();
                if (totalConfigList == null || totalConfigList.size() == 0) {
                    Toast.makeText(getActivity(), "无可配置设备！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Keys are taken as row positions; for example, states {0:true, 1:false, 2:true}
                // over three scanned devices select entries 0 and 2.
                Map<Integer, Boolean> checkStatesList = dAdapter.getCheckedStates();
                for (int i = 0; i < checkStatesList.size(); i++) {
                    if (checkStatesList.get(i)) {
                        selectConfigList.add(totalConfigList.get(i));
                    }
                }
                // Stops here when every checkbox is unchecked, so startConfig never receives an
                // empty list.
                if (selectConfigList.size() <= 0) {
                    Toast.makeText(getActivity(), "未选择设备，请选择设备！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String ssid = tvWifi.getText().toString();
                String pwd;
                if (ToolUtils.isWifiEncrypted(activity, tvWifi.getText().toString())) {
                    pwd = etPwd.getText().toString();
                } else {
                    pwd = "12345678";
                }
                AppConfig.getInstance(activity).savePassword(ssid, pwd);
                activity.startConfig(ssid, pwd, selectConfigList);
            }
			break;
		case R.id.configration_pwd_unshow:
			// Each click flips between masked and plain text and swaps the icon to match.
			isShowPwd = !isShowPwd;
			if (isShowPwd) {
				ibPwdShow.setImageResource(R.drawable.network_pwd_show);
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				ibPwdShow.setImageResource(R.drawable.network_pwd_unshow);
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation method can move the caret, so it is put back at the end
			// of the text.
			Selection.setSelection(etPwd.getText(), etPwd.getText().length());
			etPwd.postInvalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before onActivityCreated in the fragment lifecycle, so every view field used there
		// and in the click handlers is already bound.
		View view = inflater.inflate(R.layout.fragment_configration, container, false);
		        ibPwdShow = (ImageButton) view.findViewById(R.id.configration_pwd_unshow);
				tvWifi = (TextView) view.findViewById(R.id.configration_tv_wifi);
				etPwd = (EditText) view.findViewById(R.id.configration_et_pwd);
				etPwd.setTypeface(Typeface.SANS_SERIF);
				btnConfig = (Button) view.findViewById(R.id.configration_btn_config);
				lvDevice = (ListView) view.findViewById(R.id.configration_lv_device);
				layoutDev = (LinearLayout) view.findViewById(R.id.configration_layout_device);
				tvContent = (TextView) view.findViewById(R.id.configration_tv_hint);
		return view;
	}
}
