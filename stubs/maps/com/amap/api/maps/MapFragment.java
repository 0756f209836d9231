// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final AMap mMap = new AMap();

	public AMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shows a plain tinted FrameLayout instead of a map AMap renders.
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFC8E6C9);
		mMap.mView = view;
		return view;
	}
}
