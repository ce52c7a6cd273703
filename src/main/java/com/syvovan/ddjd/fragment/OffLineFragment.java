/*
 * Displays the offline-payment layout with no logic of its own; the inflated view is kept in a
 * field and returned unchanged.
 */
package com.syvovan.ddjd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovan.ddjd.R;

public class OffLineFragment extends Fragment {

	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_offline_pay, container, false);
		return view;
	}

}
