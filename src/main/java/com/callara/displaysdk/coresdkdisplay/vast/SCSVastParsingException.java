/*
 * Checked exception signalling a VAST parsing failure, optionally carrying a VastError code
 * alongside the message and cause.
 */
package com.callara.displaysdk.coresdkdisplay.vast;

public class SCSVastParsingException extends Exception{

  SCSVastConstants.VastError vastError = null;

  public SCSVastParsingException(String detailMessage){
    super(detailMessage);
  }

  public SCSVastParsingException(String detailMessage, Throwable throwable){
    super(detailMessage, throwable);
  }

  public SCSVastParsingException(Throwable throwable){
    super(throwable);
  }

  public SCSVastParsingException(String detailMessage, Throwable throwable, SCSVastConstants.VastError vastError){
    this(detailMessage, throwable);
    this.vastError = vastError;
  }

  /**
   * Null unless built with the three-argument constructor, which chains to the message-and-cause
   * constructor and then stores the code.
   */
  public SCSVastConstants.VastError getVastError(){
    return vastError;
  }
}
