/*
 * Callback contract reporting whether a download succeeded or failed.
 */
package at.zenvebex.wienmobil.fetch;

public interface DownloadCallback {

	void onSuccess();
	
	void onFailure();
}
