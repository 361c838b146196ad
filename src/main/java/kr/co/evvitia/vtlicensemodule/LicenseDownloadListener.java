/*
 * Callback contract through which the download thread reports success, a failed read-back check,
 * or an error during registration or download.
 */
package kr.co.evvitia.vtlicensemodule;

public interface LicenseDownloadListener
{
    void onSuccess();
    void onFailure(String errorMessage);
    void onError(String errorMessage);
}
