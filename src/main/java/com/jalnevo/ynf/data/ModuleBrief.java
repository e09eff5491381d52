/*
 * Holds a name, a version and a request address for one module as three strings, each with a plain
 * getter and setter that do no checks. The fields are package-private, so classes in the same
 * package can also read and write them directly.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ModuleBrief implements Serializable {
  /**
   * 第三方模块名称
   */
  String mdName;
  /**
   * 第三方模块版本号
   */
  String mdVersion;
  /**
   * 第三方模块请求地址
   */
  String mdUrl;

  public String getMdName() {
    return mdName;
  }

  public void setMdName(String mdName) {
    this.mdName = mdName;
  }

  public String getMdVersion() {
    return mdVersion;
  }

  public void setMdVersion(String mdVersion) {
    this.mdVersion = mdVersion;
  }

  public String getMdUrl() {
    return mdUrl;
  }

  public void setMdUrl(String mdUrl) {
    this.mdUrl = mdUrl;
  }

  /**
   * Each field is wrapped in single quotes, and a null field prints as the text null, for example
   * ModuleBrief{mdName='null', mdVersion='null', mdUrl='null'}.
   */
  @Override
  public String toString() {
    return "ModuleBrief{"
        + "mdName='" + mdName + '\''
        + ", mdVersion='" + mdVersion + '\''
        + ", mdUrl='" + mdUrl + '\''
        + '}';
  }
}
