/*
 * Fetches remote settings, update metadata and versioned resource packages from a fixed HTTP
 * server, and decrypts each text response with a key derived from the app secret. init stores the
 * credentials and creates the single instance that sets the shared context and preferences store,
 * so it has to run before any other member is used. getConfig copies the decrypted data object
 * into preferences, where isOpen and getString read it back. checkUpdate compares the server's
 * package list with the version folders on external storage and offers a dialog for a newer
 * package. On click, downloadFile checks the MD5, saves and extracts the archive, and removes
 * older versions.
 */
package com.telbedex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.bean.FileBean;
import com.telbedex.bean.UpdateConfigBean;
import com.telbedex.fragment.dialog.UpdateDailog;

import cz.msebera.android.httpclient.Header;

import fi.iki.elonen.HttpServer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds all state in static fields, and every request goes through the one shared AsyncHttpClient;
 * the private constructor only wires the application context and the preferences store.
 */
public class WulingManager {

    private static String appKey;
    private static String appSecret;
    private static String versionName;
    private static String versionCode;
    private static String tenantCode;
    private static WulingManager manager;
    private static SharedPreferenceUtil spUtil;
    public static final String DISABLE_MESSAGE="disable_message";
    public static final String DISABLE_APP="disable_app";
    public static final String START_IMAGE="start_image";
    private static Context context;
    /**
     * Both sides of the comparison are the same literal, so the first URL is the one used.
     */
    private final static String baseUrl="release".equals("release")?"http://app.vendor.example":"http://app.vendor.example/test";
    private final static  String baseConfigUrl=baseUrl+"/api/v1/config.shtml";
    private final static String baseUpdateConfigUrl=baseUrl+"/api/v1/upgrade/check.shtml";
    private final static String baseFileUrl=baseUrl+"/api/v1/file/";
    private final static AsyncHttpClient client = new AsyncHttpClient();
    private static File baseFile;
    /**
     * Runs once from init; it takes the application context so that no activity is held in the
     * static field.
     */
    private WulingManager() {
        context=WulingApplication.getGlobalContext().getApplicationContext();
        spUtil=SharedPreferenceUtil.getInstance(WulingApplication.getGlobalContext());
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call overwrites the credentials and version values, but the instance and its context
     * and preferences are created only on the first call. Call this before getConfig, isOpen or
     * checkUpdate, which read these fields.
     */
    public synchronized static void init(String appKey, String appSecret,String versionCode,String versionName,String tenantCode){
        WulingManager.appKey =appKey;
        WulingManager.appSecret =appSecret;
        WulingManager.versionCode =versionCode;
        WulingManager.tenantCode=tenantCode;
        WulingManager.versionName=versionName;
        if (manager==null){
            manager=new WulingManager();
        }

    }
    /**
     * Reads a flag stored by getConfig: only the value "1", after trimming, counts as on, and a
     * missing key falls back to "0", so it reads as off.
     */
    public static boolean isOpen(String name){
        String string = spUtil.getString(name,"0");
        return   string.trim().equals("1");
    }
    /**
     * Returns an empty string when getConfig has not stored the key.
     */
    public static String getString(String name){
        return  spUtil.getString(name,"");
    }

    /**
     * The request carries versionName, while getUpdateConfig sends versionCode. Failures are
     * ignored, so preferences keep whatever values were stored before.
     */
    public static void getConfig() {
        String url=baseConfigUrl+"?appkey="+appKey+"&version="+versionName+"&tenantCode="+tenantCode;
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String aesStr=new String(responseBody);
                     // aesDecode returns null on any error, so parsing then throws and the catch
                     // below logs it, leaving preferences unchanged.
                     String json=aesDecode(aesStr, appSecret);
                    JSONObject jsonObject =(JSONObject) JSON.parseObject(json).get("data");
                    Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
                    // Every key of the data object is stored as its string form, so nested objects
                    // or numbers come back as text from getString.
                    for (Map.Entry<String,Object> entry:entries) {
                        String key =entry.getKey();
                        String value=jsonObject.getString(key);
                        spUtil.setString(key,value);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("获取配置文件出错!"+e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    public static void getUpdateConfig() {
        String url=baseUpdateConfigUrl+"?appkey="+appKey+"&version="+versionCode+"&tenantCode="+tenantCode+"&platform=Android";
        Log.e("dev","更新url:"+url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String aesStr=new String(responseBody);
                    String json=aesDecode(aesStr,appSecret);
                    UpdateConfigBean bean=JSON.parseObject(json, UpdateConfigBean.class);
                    Log.i("dev","UpdateConfigBean:"+bean);
                    // The cast needs the application context set in the constructor to be a
                    // WulingApplication; any failure, including a bad decode, is swallowed and no
                    // bean is set.
                    WulingApplication application = (WulingApplication) context;
                    application.setConfigBean(bean);
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    /**
     * Keeps more than one update dialog from being shown at a time; it is set when a dialog is
     * shown and cleared when its button is clicked.
     */
    private static boolean isDisUpload=false;
    /**
     * Has to run before checkVersion, zip and unZip, because it creates baseFile, the wuling
     * folder under app-specific external storage that they build paths from. mkdir, not mkdirs, is
     * enough here because getExternalFilesDir already returns an existing parent.
     */
    public static void checkUpdate(final FragmentManager fm, final Context context, final  UpdateConfigBean configBean) {
        if (baseFile ==null){
            baseFile=new File(context.getExternalFilesDir(null),"wuling");
        }
        if (!baseFile.exists()){
            baseFile.mkdir();
        }
        String url=baseFileUrl+appKey+"/"+versionName+".shtml";
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String aesStr=new String(responseBody);
                String json=aesDecode(aesStr, appSecret);
                // TextUtils.isEmpty also accepts the null that aesDecode returns on a failed
                // decryption, so an undecodable response falls back to DownloadUtils as well.
                if (TextUtils.isEmpty(json)){
                    DownloadUtils.getInstance().checkUpdate(context,configBean);
                }else {
                    FileBean fileBean = JSON.parseObject(json, FileBean.class);
                    if (fileBean==null){
                        DownloadUtils.getInstance().checkUpdate(context,configBean);
                    }else {
                        final List<FileBean.DataEntity> dataList = fileBean.getData();
                        if (dataList==null){
                            DownloadUtils.getInstance().checkUpdate(context, configBean);
                        }else {
                            // Each entry is handled on its own. An entry newer than the installed
                            // version builds a dialog, and any other entry calls
                            // DownloadUtils.checkUpdate, so a list of three entries can trigger
                            // that call up to three times.
                            for (int j=0;j<dataList.size();j++) {
                                final FileBean.DataEntity data = dataList.get(j);
                                if (checkVersion(data)){
                                   final UpdateDailog dailog=UpdateDailog.newInstance(context.getString( R.string.dialog_update_title),context.getString(R.string.dialog_update_content), context.getString(R.string.dialog_update_ok_btn));
                                    dailog.setOnBtnClickListener(new UpdateDailog.OnBtnClickListener() {
                                        @Override
                                        public void OnBtnClickCallback(View v) {
                                            // Records the chosen version and clears the flag
                                            // before stopping HttpServer and starting the
                                            // download, so a later check can show a dialog again.
                                            spUtil.setInt("update_version", data.getVersionCode());
                                            isDisUpload = false;
                                            HttpServer.getInstance().stop();
                                            dailog.getHandler().sendEmptyMessage(1);
                                            downloadFile(data,appSecret,dailog);
                                        }
                                    });
                                    // A new dialog is built per entry, so isAdded is false here
                                    // and the static flag is what limits the screen to the first
                                    // qualifying entry.
                                    if (!dailog.isAdded()&&!isDisUpload) {
                                        isDisUpload=true;
                                        dailog.show(fm,"update");
                                    }
                                }else {
                                    DownloadUtils.getInstance().checkUpdate(context,configBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Recomputes SHA-1 over the data text, the timestamp and the secret, in that order, and
     * compares the result with the bean's sign as an exact string match.
     */
    private static boolean checkSha1(String dataStr, FileBean fileBean ,String appSecret) {
        String sign=fileBean.getSign();
        String timestamp=fileBean.getTimestamp();
        String newSign=Sha1Util.SHA1(dataStr+timestamp+appSecret);
        return  newSign.equals(sign);
    }

    /**
     * Looks for baseFile/File/<fileName>/<version> as laid out by unZip, and parses the first
     * subfolder's name as the installed version. For example, if folder 3 exists and the server
     * offers 3, it returns false; if the server offers 4, it returns true. An empty or unparsable
     * folder also returns false, and it returns true only when no matching folder exists or the
     * installed version is lower.
     */
    private  static boolean checkVersion(FileBean.DataEntity data) {
        String fileName=data.getFileName();
        int versionCode =data.getVersionCode();
        File fileDir = new File(baseFile+"/File");
        File[] files = fileDir.listFiles();
        if (files!=null&&files.length>0){
            for (int i=0;i<files.length;i++) {
                File file=files[i];
                if (file.getName().equals(fileName)){
                    File[] versionDirs = file.listFiles();
                    try{
                        int currentVersion = Integer.parseInt(versionDirs[0].getName());
                        if (versionCode<=currentVersion){
                            return  false;
                        }
                    }catch (Exception e){
                        return  false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * Progress, verification failure, completion and network failure are reported to the dialog's
     * handler by message code: 1 with a percent value, 5 for both kinds of failure, and 2 after
     * extraction.
     */
    public static void downloadFile(final FileBean.DataEntity data, final String appSecret, final UpdateDailog dailog ) {
        String fileURL=data.getFileURL();
        final String fileName=data.getFileName();
        final int versionCode=data.getVersionCode();
        final String md5=data.getMd5();
        client.get(fileURL, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // For example, 512 of 2048 bytes gives 25, and an unknown total size of 0 or less
                // reports 0 instead of dividing by it.
                double percent = totalSize > 0 ? (1.0 * bytesWritten / totalSize) * 100 : 0;
                Message msg=new Message();
                msg.obj=(int)percent;
                msg.what=1;
                dailog.getHandler().sendMessage(msg);
            }
                @Override
                public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                // A missing MD5 from the server rejects the download, just as a mismatch does.
                if (responseBody==null||TextUtils.isEmpty(md5)||!checkMD5(responseBody,md5)){
                    LogUtil.e("文件校验失败!");
                    dailog.getHandler().sendEmptyMessage(5);
                    return;
                }
                new AsyncTask(){


                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }



                    // Runs off the main thread. It saves the bytes, extracts them into the folder
                    // for this version, then deletes every sibling folder, so that only the new
                    // version is left and checkVersion's use of the first folder stays correct.
                    // Code 2 is sent even when saving or extracting failed.
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        File zipFile = zip(responseBody, fileName);
                        File h5File = null;
                        if (zipFile!=null) {
                            h5File = unZip(zipFile, fileName,""+versionCode);
                        }
                        if (h5File!=null){
                            File[] files = h5File.getParentFile().listFiles();
                            for (File file:files) {
                                if (!file.equals(h5File)){
                                    deleteDir(file);
                                }
                            }
                        }
                        dailog.getHandler().sendEmptyMessage(2);
                        return  h5File;
                    }
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (o!=null){
                            File file= (File) o;
                            // The first file inside the extracted version folder is taken as the
                            // package, and only its name and path are logged.
                            File h5File=file.listFiles()[0];

                            String fileName= h5File.getName();
                            LogUtil.i("fileName:"+fileName);
                            if (fileName.endsWith("apatch")){
                            }

                            Log.i("test","文件路径:"+file.getAbsolutePath());
                        }
                    }
                }.execute();

              }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dailog.getHandler().sendEmptyMessage(5);
                error.printStackTrace();
            }
            });

    }

    /**
     * Hashes in 8192-byte chunks. Comparing both sides as BigInteger makes the check ignore letter
     * case and leading zeros: "0ab" and "AB" are equal. Hex text that does not parse returns
     * false.
     */
    private static boolean checkMD5(byte[] bytes,String md5) {
        MessageDigest digest=null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[8192];
        ByteArrayInputStream bais= new ByteArrayInputStream(bytes);
        int count;
        try {
            while ((count = bais.read(buffer)) != -1) {
                digest.update(Arrays.copyOfRange(buffer,0,count));
            }
            if (bais!=null){
                bais.close();
            }
        } catch (IOException e) {

        }
        if (digest==null){
            return  false;
        }
        BigInteger bi = new BigInteger(1, digest.digest());
        try {
            return bi.equals(new BigInteger(md5.trim(), 16));
        } catch (NumberFormatException e) {
            return  false;
        }
    }

    /**
     * Writes the downloaded bytes unchanged to baseFile/ZipFile/<fileName>.zip, replacing an
     * earlier file of that name, and returns null on any I/O error.
     */
    private static File zip(byte[] bytes, String fileName){
        OutputStream os = null;
        try {
            File file = new File(baseFile, "/ZipFile");
            if (!file.exists()){
                file.mkdir();
            }
            File fileZip=new File(file,fileName+".zip");
            fileZip.createNewFile();
            os = new FileOutputStream(fileZip);
            BufferedOutputStream bos=new BufferedOutputStream(os);
            int index=0;
            int length=bytes.length;
            // Writes full 1024-byte blocks while one more block would still leave bytes after it,
            // and the check below writes the rest. For 2500 bytes, it writes 0–1024 and 1024–2048,
            // then the last 452; for exactly 2048, the loop writes one block and the remainder
            // writes the second.
            for (;index+1024<length;index+=1024){
                byte[] buffer = Arrays.copyOfRange(bytes, index, index + 1024);
                bos.write(buffer);
            }
            if (index<length){
                byte[] buffer = Arrays.copyOfRange(bytes, index, length);
                bos.write(buffer);
            }
            bos.flush();
            os.close();
            bos.close();
            if (!fileZip.exists()||fileZip==null){
                fileZip=null;
            }
            return  fileZip;
        }catch (Exception e){
            Log.e("test",e.toString());
            e.printStackTrace();
            return  null;
        } finally {
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                }
        }
    }

   /**
    * Extracts into baseFile/File/<fileName>/<versionCode>, creating each level with mkdir, which
    * works because each parent is created just before its child. On any error the whole version
    * folder is deleted and null is returned.
    */
   private static File unZip(File zipFile, String fileName,String versionCode){
        File fileDir = new File(baseFile, "/File/");
        if (!fileDir.exists()){
            fileDir.mkdir();
        }
        File fileFat = new File(fileDir, fileName);
        if (!fileFat.exists()){
            fileFat.mkdir();
        }
        File fileFatVersion = new File(fileFat, versionCode+"/");
        if (!fileFatVersion.exists()){
            fileFatVersion.mkdir();
        }

        String descDir=fileFatVersion.getAbsolutePath();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);//接收文件路径
            // The trailing separator matters: without it, a sibling such as 3x would pass a prefix
            // test for folder 3.
            String descCanonical = new File(descDir).getCanonicalPath() + File.separator;
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                String outPath = (descDir + "/" + zipEntryName);
                // skip entries that would be written outside the target directory
                if (!new File(outPath).getCanonicalPath().startsWith(descCanonical)) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                // A directory entry such as a/ has outPath ending in a slash, so this cuts at that
                // slash and creates a itself; the isDirectory check below then skips it without
                // opening an output file.
                File parentDir = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (new File(outPath).isDirectory()) {
                    in.close();
                    continue;
                }
                OutputStream out = new FileOutputStream(outPath);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            }
            return  fileFatVersion;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("解压文件时出错了!");
            deleteDir(fileFatVersion);
            return  null;
        } finally {
            // closing the zip also closes its entry streams
            if (zip != null)
                try {
                    zip.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Deletes children before the folder itself because File.delete does not remove a non-empty
     * directory; failures are not reported.
     */
    private static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                deleteDir(new File(dir, children[i]));
            }
        }
        dir.delete();
    }

    /**
     * Writes a DES-decrypted copy of the file next to it as <fileName>.zip, overwriting any
     * existing file there, and returns null on any error.
     */
    public  File decryptFile(File file,String fileName,String keyStr){
        File zipFile;
        try {
            String filePath = file.getAbsolutePath();
           String outPath= filePath.substring(0, filePath.lastIndexOf("/") + 1)+fileName+".zip";
            zipFile=new File(outPath);
            if (!zipFile.exists()){
                zipFile.createNewFile();
            }
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, getKey(keyStr));
        InputStream is = new FileInputStream(file);
        OutputStream out = new FileOutputStream(outPath);
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = is.read(buffer)) >= 0) {
            cos.write(buffer, 0, r);
        }
        cos.close();
        out.close();
        is.close();
            return  zipFile;
        }catch (Exception e){
            return  null;
        }

    }


    /**
     * Uses the first 8 bytes of the string in the platform's default charset, padded with zeros
     * when it is shorter. For example, "abc" becomes a, b, c followed by five zero bytes.
     */
    public  Key getKey(String strKey) {
        try {
            byte[] keyByte = strKey.getBytes();
            byte[] byteTemp = new byte[8];
            for (int i = 0; i < byteTemp.length && i < keyByte.length; i++) {
                byteTemp[i] = keyByte[i];
            }
            return new SecretKeySpec(byteTemp, "DES");
        }catch (Exception e) {
            throw new RuntimeException(
                    "Error initializing SqlMap class. Cause: " + e);
        }
    }

    // 解密
    public static String aesDecode(String source,String key) {
        // The key is the first 16 hex characters of the MD5 of the secret, which gives 16 ASCII
        // bytes and so a 128-bit AES key. Base64, padding or key errors are printed and yield
        // null.
        String result=null;
        try {
            byte[] encrypted1 = base64Decode(source);
            String md5Key = getMD5(key).substring(0, 16);
            SecretKeySpec skeySpec = new SecretKeySpec(md5Key.getBytes(),"AES");// 转换为AES专用密钥
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化为解密模式的密码器
            byte[] original = cipher.doFinal(encrypted1);// 明文
            result = new String(original);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] base64Decode(String source){
        return Base64.decode(source,Base64.DEFAULT);
    }


     /**
      * BigInteger drops leading zero digits, so a digest whose first hex digit is 0 comes out with
      * 31 characters, and only that length is padded back to 32. Returns null only when MD5 is not
      * available.
      */
     public static  String getMD5(String val) {
        MessageDigest md5;
        String string=null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes());
            BigInteger m = new BigInteger(1, md5.digest());
            string =m.toString(16);
            if (string.length()==31){
                string="0"+string;
            }
                 } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }



}
