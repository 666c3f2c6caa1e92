/*
 * Acts as a singleton that answers firmware and model questions from the version and type held by
 * GlobalManager and drives the over-the-air update flow. checkOTA fetches a JSON manifest over
 * Wi-Fi, at most once every two hours after a success. When the manifest's version for the current
 * model is newer and not yet on disk, downloadOTAFirmware saves the file and records its version
 * and path in SettingManager. startUpgrade later feeds that file to the library's OTAUpdater,
 * which exchanges data with the device through the manager's custom-data channel and reports
 * progress, errors and completion through GlobalManager. Versions are compared dot by dot,
 * numerically when both parts parse as numbers.
 */
package com.britenia.beddi;

import android.util.Log;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.ota.updater.OTAUpdater;
import com.actions.ibluz.ota.updater.OnCheckFirmwareListener;
import com.actions.ibluz.ota.updater.OnSendOtaDataListener;
import com.actions.ibluz.ota.updater.OnUpdateListener;
import com.actions.ibluz.ota.updater.Update;
import com.actions.ibluz.ota.updater.UpdatePartConfig;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import okhttp3.Call;

import org.json.JSONObject;

public class FirmwareManager {
    private static final String TAG = FirmwareManager.class.getSimpleName();
    private static FirmwareManager instance;
    private long lastCheckOTATime;
    /**
     * Holds the parsed manifest and stays null until a response arrives; entries are read by keys
     * such as "4.v" and "4.file" for model type 4.
     */
    private JSONObject otaData;
    public static synchronized FirmwareManager getInstance(){
        if (instance==null){
            instance = new FirmwareManager();
        }
        return instance;
    }

    /**
     * Returns false only when the device version equals 1.7.0 part for part; "1.7" compares as -1
     * and an empty device version as -1, so both return true.
     */
    public boolean isVersionAvailable(){
        //检查固件是否可用
        return compareFirmwareVersion("1.7.0")!=0;
    }

    /**
     * The sign follows the device version minus the argument: negative when the device is older.
     * An empty argument gives 1, and an empty device version gives -1.
     */
    public int compareFirmwareVersion(String version){
        if (Utils.isEmptyString(version)){
            return 1;
        }else{
            String ver = GlobalManager.getInstance().getFirmwareVersion();
            if (Utils.isEmptyString(ver)){
                return -1;
            }else{
                return compareVersionStrings(ver, version);
            }
        }
    }

    /**
     * Example: "2.10" against "2.9" gives 1, because 10 > 9 numerically; a part that does not
     * parse as a number, such as "1b", falls back to text order; "2.2" against "2.2.0" gives -1
     * from the length difference.
     */
    private static int compareVersionStrings(String a, String b){
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++){
            String sa = pa[i].trim();
            String sb = pb[i].trim();
            int c;
            try {
                long la = Long.parseLong(sa);
                long lb = Long.parseLong(sb);
                c = la < lb ? -1 : (la == lb ? 0 : 1);
            } catch (NumberFormatException e){
                c = sa.compareTo(sb);
            }
            if (c != 0){
                return c;
            }
        }
        // As in text order, a version that goes on past the other's end is the higher one.
        return pa.length - pb.length;
    }

    public boolean isAboveFirmwareVersion(String version){
        // Strictly newer: "2.2" against "2.2" is false, and "2.2.1" is true.
        return compareFirmwareVersion(version)>0;
    }

    public boolean supportSetAlarm(){
        int type = GlobalManager.getInstance().getCurrentBeddiType();
        // type 1: >2.2  ||  type 3: >2.3  || type 2: >2.1
        return (type==1 && isAboveFirmwareVersion("2.2"))
                    || (type==3 && isAboveFirmwareVersion("2.3"))
                    || (type==2 && isAboveFirmwareVersion("2.1"));
    }

    // Model predicates. Types: 1 Beddi, 2 Style, 3 Glow, 4 Glow 2 and its hotel edition.

    /**
     * Lamps whose firmware needs the other lamp switched off before one is switched on.
     */
    public boolean needToggleLights(){
        // True for types 3 and 4.
        return GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4});
    }

    public boolean isStyle(){
        return GlobalManager.getInstance().isBeddiType(2);
    }

    public boolean isGlow(){
        return GlobalManager.getInstance().isBeddiType(3);
    }

    public boolean isGlowB(){
        // Decided by GlobalManager.isGlow2 rather than by a type number.
        return GlobalManager.getInstance().isGlow2();
    }

    /**
     * The type 4 model with reduced functions.
     */
    public boolean isHotel(){
        return GlobalManager.getInstance().isBeddiType(4) && !GlobalManager.getInstance().isFullFunctions();
    }

    /**
     * The second Beddi, told apart from the first by the name the clock announces.
     */
    public boolean isBEDDI2(){
        return GlobalManager.getInstance().isBeddiType(1)
                && GlobalManager.getInstance().getDeviceName().toLowerCase(java.util.Locale.ENGLISH).replace(" ", "").contains("beddi2");
    }

    public boolean supportOTA(){
        //检查固件是否支持OTA
        int type = GlobalManager.getInstance().getCurrentBeddiType();
        // Only type 4 supports OTA.
        return type==4;
    }

    public void checkOTA(){
        // Does nothing without OTA support or active Wi-Fi.
        if (supportOTA() && Utils.isWiFiActive(BeddiApplication.getApplication())){
            // Fetches again when no manifest has arrived yet or when 2*60*60*1000 = 7200000 ms
            // (two hours) have passed since the last response; an error does not set the time, so
            // the next call fetches again.
            if (otaData==null || System.currentTimeMillis()-lastCheckOTATime>=2*60*60*1000){
                String url = "https://firmware-host.example/ota.json";
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // The time is recorded even when parsing gives null, so the next fetch
                        // waits two hours either way.
                        otaData = JSONUtils.parseJSON(response);
                        lastCheckOTATime = System.currentTimeMillis();
                        if (otaData!=null){
                            // Downloads only when the device is older than the manifest and that
                            // version's file is not already recorded on disk.
                            if (hasNewOTAVersion() && !hasDownloadLatestOTAFile()){
                                downloadOTAFirmware();
                            }
                        }
                    }
                };
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(callback);
            }
        }
    }

    public boolean hasNewOTAVersion(){
        // An empty manifest version makes compareFirmwareVersion return 1, so no new version is
        // reported.
        return compareFirmwareVersion(getLatestOTAVersion())<0;
    }

    public boolean hasDownloadLatestOTAFile(){
        int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
        File file = new File(SettingManager.getInstance().getLastOTAFile(beddiType));
        // Both conditions are needed: the recorded version must equal the manifest's, and the
        // recorded file must still exist.
        return Utils.equals(getLatestOTAVersion(), SettingManager.getInstance().getLastOTAVersion(beddiType))
                && file.exists();
    }

    public void startUpgrade(){
        // Without a downloaded file for the latest version, the upgrade does not start.
        if (hasDownloadLatestOTAFile()){
            // The updater is created once and reused; the data it sends goes to the device through
            // the manager's custom-data channel.
            if (mOtaUpdater==null){
                mOtaUpdater = new OTAUpdater(BeddiApplication.getApplication(), new OnSendOtaDataListener() {
                    @Override
                    public void onSend(byte[] data) {
                        GlobalManager.getInstance().getBeddiBluzManager().sendCustomData(data);
                    }
                });
            }
            // The result of this version query is only logged.
            mOtaUpdater.getFirmWareVersion(new OnCheckFirmwareListener() {
                @Override
                public void onCheckFWVersionSuccess(String s) {
                    RLog.d(TAG, "onCheckFWVersionSuccess: %s", s);
                }

                @Override
                public void onCheckFWVersionError(int i) {
                    RLog.d(TAG, "onCheckFWVersionError: %s", i);
                }
            });

            // Device replies are routed into the updater; this is registered before startUpdate,
            // so replies to the first packets are handled.
            GlobalManager.getInstance().getBeddiBluzManager().setOnCustomDataListener(new BluzManagerData.OnCustomDataListener() {
                @Override
                public void onReady(byte[] bytes) {
                    RLog.d(TAG, "--------------onReady " + bytes.length);
                    mOtaUpdater.onReceive(bytes);
                }
            });

            try {
                int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
                File firmwareFile = new File(SettingManager.getInstance().getLastOTAFile(beddiType));
                // The OTA.xml asset is a template whose #FILENAME# placeholder is replaced with
                // the firmware file's name before the part configuration is parsed.
                String config = Utils.readAsset("OTA.xml").replaceAll("#FILENAME#", firmwareFile.getName());
                InputStream inputStream = new ByteArrayInputStream(config.getBytes());
                UpdatePartConfig mUpdatePartConfig = new UpdatePartConfig(inputStream);
                Update.Builder builder = new Update.Builder();
                // .FW/.OTA file path
                builder.addFirmware(firmwareFile.getPath());
                // set listener
                builder.listener(new OnUpdateListener() {
                    @Override
                    public void onUpdateProgress(int cur, int total) {
                        Log.d(TAG, "onUpdateProgress: " + cur + " - " + total);
                        // Progress reports with a total of 0 are not forwarded.
                        if (total>0){
                            GlobalManager.getInstance().notifyOTAUpgradeProgress(cur, total);
                        }
                    }

                    @Override
                    public void onUpdateError(int result) {
                        RLog.d(TAG, "onUpdateError: %s", result);
                        GlobalManager.getInstance().notifyOTAUpgradeError(result);
                    }

                    @Override
                    public void onUpdateComplete() {
                        RLog.d(TAG, "onUpdateComplete");
                        // The updater confirms and reboots the device before listeners are told
                        // the upgrade has completed.
                        mOtaUpdater.confirmUpdateAndReboot();
                        GlobalManager.getInstance().notifyOTAUpgradeCompleted();
                    }
                });
                builder.partConfig(mUpdatePartConfig);
                // build
                Update update = builder.build();
                // start update
                mOtaUpdater.startUpdate(update);
                // Listeners hear of the start only after startUpdate has returned without
                // throwing.
                GlobalManager.getInstance().notifyStartOTAUpgrade();
            }catch (Exception e){
                // A failure here, such as reading the asset or parsing the configuration, is only
                // printed and no error is reported to listeners.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stays null until the first startUpgrade with a downloaded file.
     */
    private OTAUpdater mOtaUpdater ;

    public void cancelUpgrade(){
        if (mOtaUpdater!=null){
            // Has no effect when no upgrade has been started.
            mOtaUpdater.suspendUpdate();
        }
    }

    public String getLatestOTAVersion(){
        int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
        // Looks up a key such as "4.v" for model type 4.
        return JSONUtils.exGetString(otaData, beddiType+".v");
    }

    private void downloadOTAFirmware(){
        // Wi-Fi is checked again because this runs later, from the manifest response callback.
        if (Utils.isWiFiActive(BeddiApplication.getApplication())){
            int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
            File dir = new File(BeddiApplication.getApplication().getExternalCacheDir(), beddiType+"");
            // One file per version in a folder per model type; version "2.5" gives beddi_2.5.OTA.
            final File localFile = new File(dir, "beddi_"+ getLatestOTAVersion() + ".OTA");
            if (!localFile.exists()){
                String url = JSONUtils.exGetString(otaData, beddiType+".file");
                // Downloads under the fixed name beddi.OTA, then renames the file to the versioned
                // name on success.
                FileCallBack fileCallBack = new FileCallBack(dir.getAbsolutePath(), "beddi.OTA") {
                    @Override
                    public void inProgress(float progress, long total) {
                        Log.d(TAG, progress+"---"+total);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File file) {
                        RLog.d(TAG, "download file:" +file);
                        file.renameTo(localFile);
                        // Recording the version and path makes hasDownloadLatestOTAFile true for
                        // this version.
                        SettingManager.getInstance().saveLastOTAVersion(beddiType, getLatestOTAVersion(), localFile.getAbsolutePath());
                        // Every model is announced except type 4 without full functions, the same
                        // condition as isHotel.
                        if (!GlobalManager.getInstance().isBeddiType(4)
                                || GlobalManager.getInstance().isFullFunctions()){
                            GlobalManager.getInstance().notifyOTANewVersion(getLatestOTAVersion());
                        }
                    }
                };
                OkHttpUtils.get().url(url).build()
                        .execute(fileCallBack);
            }else{
                // The file for this version is already on disk, so recording it is enough to allow
                // an upgrade.
                SettingManager.getInstance().saveLastOTAVersion(beddiType, getLatestOTAVersion(), localFile.getAbsolutePath());
            }
        }
    }
}
