/*
 * Loads in-app images either from the app's bundled drawables or from http/https URLs. Remote
 * bitmaps and GIFs are cached on disk through the file manager, named by the MD5 of their URL, so
 * a repeated URL is read from the media folder instead of being downloaded again. getImageFromUrl
 * picks the source by URL prefix, and deleteImagesForCampaignIds removes the folder named after
 * each campaign id.
 */
package com.moengage.inapp.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.core.Logger;
import com.moengage.core.MoEFileManager;
import com.moengage.core.MoEUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Set;

import lombok.SneakyThrows;

public class InAppImageManager {
	public static final String TAG = "InAppImageManager";
	public MoEFileManager	    fileManager;

	public InAppImageManager(Context context) {
		fileManager = new MoEFileManager(context);
	}

	private Bitmap getBundledImageIfPresent(Context context, String imageResourceName) {
		// getIdentifier returns 0 when the app package has no drawable with this name, and the
		// next check turns that into null.
		int bundledImageResourceId =
				context.getResources().getIdentifier(imageResourceName, "drawable", context.getPackageName());
		if (bundledImageResourceId == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), bundledImageResourceId);
	}

	@SneakyThrows
	private String getMd5FromString(final String input) {
		// The hex MD5 digest gives a fixed-length file name for any URL. @SneakyThrows lets the
		// checked NoSuchAlgorithmException escape without being declared.
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(input.getBytes());
		byte[] digestValue = digest.digest();
		return MoEUtils.bytesToHex(digestValue);
	}

	private Bitmap getRemoteImage(String imageUrl, String mediaPath) {
		String imageName = getMd5FromString(imageUrl);
		// A cache hit skips the network. On a miss, a downloaded bitmap is saved before it is
		// returned, while a failed download returns null and saves nothing.
		if (fileManager.fileExistsInDirectory(mediaPath, imageName)) {
			return BitmapFactory.decodeFile(fileManager.getPathForFile(mediaPath, imageName));
		}
		Bitmap downloadedImage = MoEHelperUtils.downloadImageBitmap(imageUrl);
		if (downloadedImage == null) {
			return null;
		}
		fileManager.saveImageFile(mediaPath, imageName, downloadedImage);
		return downloadedImage;
	}

	private boolean isRemoteResource(String filePath) {
		return filePath.startsWith("https://") || filePath.startsWith("http://");
	}

	/**
	 * Removes the inApp assests related to
	 * campaigns specified by supplied campaign Ids.
	 *
	 * @param campaignIds the campaign ids.
	 */
	public void deleteImagesForCampaignIds(Set<String> campaignIds) {
		if (campaignIds == null) {
			return;
		}
		for (String campaignId : campaignIds) {
			fileManager.deleteFolder(campaignId);
		}
	}

	@Nullable
	public File getGifFromUrl(String imageUrl, String mediaPath) {
		try {
			// The .gif suffix keeps this name apart from the bitmap cache name for the same URL in
			// the same folder.
			String gifFileName = getMd5FromString(imageUrl) + ".gif";
			if (fileManager.fileExistsInDirectory(mediaPath, gifFileName)) {
				return fileManager.getFileByName(mediaPath, gifFileName);
			}
			InputStream gifStream = FirebasePerfUrlConnection.openStream(new URL(imageUrl));
			return fileManager.saveGif(mediaPath, gifFileName, gifStream);
		} catch (Exception e) {
			Logger.e(TAG + " getGifFromUrl() : ", e);
		}
		return null;
	}

	@Nullable
	public Bitmap getImageFromUrl(Context context, String imageUrl,
	                              String mediaPath){
		// Any exception from either path, including a failed hash or decode, ends in the catch and
		// yields null.
		try {
			if (isRemoteResource(imageUrl)) {
				return getRemoteImage(imageUrl, mediaPath);
			} else {
				return getBundledImageIfPresent(context, imageUrl);
			}
		} catch (Exception e) {
			Logger.f(TAG + " getImageFromUrl() : ", e);
		}
		return null;
	}
}
