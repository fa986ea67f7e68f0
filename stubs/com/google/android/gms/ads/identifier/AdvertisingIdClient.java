// Stand-in for the advertising-id client: no ad service is rebuilt, so the id is the device's
// Settings.Secure.ANDROID_ID; a device without one throws, as the client does without the service.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty())
			throw new IOException("no advertising id");
		return new Info(id);
	}

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
