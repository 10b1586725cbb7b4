/*
 * Shows the layout_bigimage layout and nothing else; it has no state, input handling or device
 * traffic.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;

import com.solmerix.controller.R;

/**
 * 查看大图
 */
public class BigImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bigimage);
    }

}
