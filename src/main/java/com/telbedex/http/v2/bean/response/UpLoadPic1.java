/*
 * Reply parsed by upLoadPic; fileName is read from the reply, not copied from the upload's
 * fileName argument.
 */
package com.telbedex.http.v2.bean.response;

/**
 * 上传图片的返回
 */
public class UpLoadPic1 {
    private String fileName;
    private String fileURL;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }
}
