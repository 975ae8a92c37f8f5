/*
 * Builds one tab page that shows its section number as text. newInstance stores the number in the
 * fragment's arguments, and onCreateView reads it back when the view is inflated. That order is
 * required: the page must be made through newInstance.
 */
package org.solvano.basic.slowpostbox.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.solvano.basic.slowpostbox.R;

/**
 * One page of the genre tabs: it keeps its section number in its arguments and shows it.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Arguments, unlike constructor parameters, are restored by the framework when the fragment is
     * recreated, so the number survives a rotation.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        TextView textView = root.findViewById(R.id.section_label);
        // requireArguments throws IllegalStateException for a page made without newInstance.
        // getInt gives 0 when the key is absent.
        textView.setText(String.valueOf(requireArguments().getInt(ARG_SECTION_NUMBER)));
        return root;
    }
}
