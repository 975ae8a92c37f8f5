/*
 * Shows the customer center layout without loading any data, and closes the screen when its back
 * handler runs.
 */
package org.solvano.basic.slowpostbox;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class M_CustomerCenterActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m_customercenter);
  }
  public void onclick_back(View view) {
    finish();
  }
}
