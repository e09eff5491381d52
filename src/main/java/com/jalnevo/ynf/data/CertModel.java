/*
 * Serializable descriptor of a certificate that pairs its file name with an MD5 digest string.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

/**
 * 证书描述类
 */

public class CertModel implements Serializable {

    /**
     * 证书文件名
     */
    private String fileName;
    /**
     * 证书的MD5
     */
    private String md5Digest;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the stored value as it is; no digest is computed here.
     */
    public String getMd5Digest() {
        return md5Digest;
    }

    public void setMd5Digest(String md5Digest) {
        this.md5Digest = md5Digest;
    }
}
