package com.foxykeep.datadroid.exception;

/**
 * Exception thrown when an error occurs when trying to perform a REST request.
 */
public class RestClientException extends Exception {

    private static final long serialVersionUID = 4658308128254827562L;
    
    /**
     * Only the redirection constructor sets this; with every other constructor it stays null.
     */
    private String mNewUrl;

    /**
     * Exception constructor using the whole base exception/error constructor arguments
     */
    public RestClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * throwable object
     */
    public RestClientException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * string details
     */
    public RestClientException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Exception constructor that acts as a redirection exception. The argument is the url to redirect the request to.
     * 
     * @param detailMessage An optional detail message.
     * @param newUrl The url to redirect the request to.
     */
    public RestClientException(String detailMessage, String newUrl) {
        super(detailMessage);
        
        mNewUrl = newUrl;
    }
    
    /**
     * Default exception constructor
     */
    public RestClientException() {
    	super();
    }
    
    /**
     * Get the new Url.
     * 
     * @return The new Url.
     */
    public String getRedirectionUrl() {
        // Null unless the exception was built as a redirection, so a non-null result tells callers
        // to retry at this url.
        return mNewUrl;
    }
}
