/*
 * Shows an app info screen. onCreateView inflates the layout, sets up the shared header with a
 * title, a visible back button and a hidden refresh icon, then writes the manifest version into a
 * text view. Tapping back pops the fragment back stack.
 */
package fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.fennevex.R;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

public class AppInfoFragment extends Fragment {

    View rootView;
    TextView tvVersionName;
    ImageView ivBack;
    /**
     * Matches the clicked view against ivBack by identity, so ivBack must be assigned before any
     * click; setHeader assigns it.
     */
    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==ivBack){
                finishFragment();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_info_fragment, container, false);
        setHeader(rootView);
        intialiseViews(rootView);
        // Must follow intialiseViews, which assigns tvVersionName; earlier, tvVersionName would
        // still be null.
        setVersionName();
        return rootView;
    }

    private void intialiseViews(View rootView) {

        tvVersionName = (TextView) rootView.findViewById(R.id.tvVersion);

    }

    private void setVersionName() {
        String versionName = SharedFunctions.getVersionFromManifest(getActivity());
        tvVersionName.setText("Version : "+versionName);

    }


    private void setHeader(View rootView) {
        try {

            // The title view is looked up inside the rLayHeader layout. If any lookup or cast
            // fails, the catch skips every later header step.
            TextView tvHeader = (TextView) ((RelativeLayout) rootView.findViewById(R.id.rLayHeader)).findViewById(R.id.tvHeaderCommon);
            tvHeader.setText(SharedVariables.HEADER_APP_INFO);

            ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(clicklistener);

            ImageView ivHeaderRefresh = (ImageView) rootView.findViewById(R.id.ivRefresh);
            ivHeaderRefresh.setVisibility(View.GONE);


        } catch (Exception e) {
            e.getMessage();

        }

    }


    private void finishFragment() {
        // Pops the back stack at once rather than queuing the pop.
        getFragmentManager().popBackStackImmediate();
    }


}
