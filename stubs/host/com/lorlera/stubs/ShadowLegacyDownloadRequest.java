// Stand-in for the device's DownloadManager.Request as apps on legacy external storage (target below
// 29) see it: their destination may be a folder under a public one, such as Download/textet.
// Robolectric's own shadow takes only the public folders themselves, whatever the target.
package com.lorlera.stubs;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest
{

	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
	{
		File directory = Environment.getExternalStoragePublicDirectory(dirType);
		// A folder that can't be made passes silently here, where Android's Request throws
		// IllegalStateException.
		directory.mkdirs();
		setDestinationFromBase(directory, subPath);
		return request;
	}
}
