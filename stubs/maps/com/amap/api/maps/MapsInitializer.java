// Stand-in for the AMap SDK (whose renderer is native and Android-only).
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
	public static void initialize(Context context) throws RemoteException {
	}
}
