/*
 * Shows a fixed screen: the fragment inflates its layout through the view binding unattached and
 * returns the root for the fragment manager to add.
 */
package com.valvinix.ajerurerjsamovil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvinix.ajerurerjsamovil.databinding.PoliticaBinding;

public class Politica extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return PoliticaBinding.inflate(inflater, container, false).getRoot();
    }
}
