/*
 * Shows a selection dialog as soon as the activity is created, with two buttons for picking which
 * app mode to run. Each button disables itself, writes its choice into the shared static
 * IsRakshaApp flag (false for btn_suraksha, true for btn_raksha) and starts Dashboard. It then
 * dismisses the dialog and finishes this activity.
 */
package com.solvano.fennevex;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import fennevex.Dashboard;

public class AppSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_selection);
        final Dialog dialog = new Dialog(AppSelectionActivity.this);
        // With cancel off, back presses and outside touches do not close the dialog, so the user
        // must pick a button.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.app_selection_dialog, null, false);
        final Button btnSuraksha = (Button) dialogView.findViewById(R.id.btn_suraksha);
        final Button btnRaksha = (Button) dialogView.findViewById(R.id.btn_raksha);


        btnSuraksha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first means further taps on it do nothing while the launch
                // runs.
                btnSuraksha.setEnabled(false);
                // The flag is written before the launch call, so the choice is already stored when
                // Dashboard is started.
                SharedVariables.IsRakshaApp = false;
                SharedFunctions.callAnotherActivity(AppSelectionActivity.this,Dashboard.class);
                // The dialog is closed before its owning activity finishes, so it does not outlive
                // that window.
                dialog.dismiss();
                finish();

            }
        });
        btnRaksha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRaksha.setEnabled(false);
                // Same sequence as the other button, with the flag set to true instead.
                SharedVariables.IsRakshaApp = true;
                SharedFunctions.callAnotherActivity(AppSelectionActivity.this,Dashboard.class);
                dialog.dismiss();
                finish();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Wrap-content sizing fits the dialog to its buttons, and center gravity places it
        // mid-screen.
        dialogWindow.setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(R.color.primary_material_light);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();

    }
}
