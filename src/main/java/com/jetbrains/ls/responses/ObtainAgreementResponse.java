/*
 * A response object that stores three strings, the agreement document as HTML, its consent options
 * and a file name, through plain accessors that never check or convert values.
 */
package com.jetbrains.ls.responses;

import com.jetbrains.E.N.x;

public class ObtainAgreementResponse extends AbstractResponse {

  private String documentHtml;
  private String consentOptions;
  private String fileName;

  public @x String getDocumentHtml() {
    return documentHtml;
  }

  public void setDocumentHtml(String documentHtml) {
    this.documentHtml = documentHtml;
  }

  public @x String getConsentOptions() {
    return consentOptions;
  }

  /**
   * Stores the value as given, including null.
   */
  public void setConsentOptions(String newConsentOptions) {
    this.consentOptions = newConsentOptions;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
}
